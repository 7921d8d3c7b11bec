package com.dorsato.bokeh.effects;

/**
 * The Custom mode's editor: the same editor as QuickActivity on the chosen image.
 */
public class CustomActivity extends QuickActivity
{
}
