package com.zf.font;

/**
 * Handed to native code as the font generator factory.
 */
public class ZFontGeneratorFactory {

}
