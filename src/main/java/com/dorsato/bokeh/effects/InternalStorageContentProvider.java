/*
 * A content provider whose only working operation is openFile. Any Uri, whatever its path, opens
 * the same private temp file in the mode asked for, so a camera given CONTENT_URI as its output
 * writes into that file. Query, type, insert, delete and update do nothing and give null or zero
 * rows.
 */
package com.dorsato.bokeh.effects;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write into the app's private temp file when external storage is not mounted:
 * every Uri opens getFilesDir()/MainActivity.TEMP_PHOTO_FILE_NAME_1, MainActivity's mFileTemp in
 * that case.
 */
public class InternalStorageContentProvider extends ContentProvider
{

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.dorsato.bokeh.effects.provider/");

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException
	{
		// The uri is ignored. A write mode such as "w" creates and truncates the file; a read-only
		// mode on a missing file throws FileNotFoundException to the caller.
		File file = new File(getContext().getFilesDir(),
				MainActivity.TEMP_PHOTO_FILE_NAME_1);
		return ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		return 0;
	}
}
