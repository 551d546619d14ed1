/*
 * Holds colours as ARGB ints with alpha in the top byte, so 0xFF there means opaque and
 * TRANSPARENT has alpha 0. Several values coincide, so comparing by value cannot tell them apart:
 * BACK_BLACK equals BLACK, BACK_WHITE equals WHITE, BACK_RED equals RED, BACK_GRAY equals GREY,
 * and BACK_BLUE equals DARKBLUE.
 */
package de.gartemex.android.cashreg.library;

public class Colors {
	
	public static final int TRANSPARENT = 0x00000000;
	public static final int DarkGray =	  0xFF707070;
	public static final int WHITE =       0xFFFFFFFF;
	public static final int BLACK =       0xFF000000;
	public static final int YELLOW =      0xFFF3AE1B;
	/**
	 * BLUE has a lower blue channel (0xCD) than DARKBLUE (0xFF).
	 */
	public static final int BLUE =        0xFF0000CD;
	public static final int DARKBLUE =    0xFF0000FF;
	public static final int PURPLE =      0xFFA276EB;
	public static final int DARKPURPLE =  0xFF9400D3;
	public static final int GREEN =       0xFF70C656;
	public static final int FORESTGREEN = 0xFF228B22;
	public static final int GREY =        0xFF808080;
	public static final int GREY54 =      0xFF8A8A8A;
	public static final int LIGHTGRAY =   0xFFD3D3D3;
	public static final int ORANGE =      0xFFFFA500;
	public static final int ORCHID =      0xFFDA70D6;
	public static final int LIMEGREEN =   0xFF32CD32;
	public static final int GAINSBORO =   0xFFDCDCDC;
	public static final int LightBlue1 =  0xFFBFEFFF;
	public static final int CORNFLOWERBLUE= 0xFF6495ED;
	public static final int LIGHTSKYBLUE =  0xFF87CEFA;
	public static final int RED =           0xFFFF0000;
	/**
	 * GRAY (0xFFBEBEBE) is lighter than GREY (0xFF808080) despite the similar names.
	 */
	public static final int GRAY =			0xFFBEBEBE;

	
	/**
	 * The BACK_ values are the entries ColorAdapter lists in its Colours table.
	 */
	public static final int BACK_BLACK   = 0xFF000000; 
	public static final int BACK_MAROON  = 0xFF800000;  
	public static final int BACK_GREEN   = 0xFF008000; 
	public static final int BACK_OLIVE   = 0xFF808000; 
	public static final int BACK_NAVY    = 0xFF000080;  
	public static final int BACK_PURPLE  = 0xFF800080;  
	public static final int BACK_TEAL    = 0xFF008080;   
	public static final int BACK_SILVER  = 0xFFC0C0C0;   
	public static final int BACK_GRAY    = 0xFF808080;   
	public static final int BACK_RED     = 0xFFFF0000;   
	public static final int BACK_LIME    = 0xFF00FF00;    
	public static final int BACK_YELLOW  = 0xFFFFFF00;
	public static final int BACK_BLUE    = 0xFF0000FF;
	public static final int BACK_FUCHSIA = 0xFFFF00FF;
	public static final int BACK_AQUA    = 0xFF00FFFF;
	public static final int BACK_WHITE   = 0xFFFFFFFF;



}
