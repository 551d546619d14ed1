/*
 * Inflates a KeyButton from one of several button layouts. The layout is chosen from a requested
 * color value and, in GetColoredButtom, also from the current MainActivity base color. Each getter
 * inflates a new view with no parent, so the caller must add it to its own layout. The only state
 * is the LayoutInflater handed to the constructor.
 */
package de.gartemex.android.cashreg.main.define;

import android.view.LayoutInflater;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.main.MainActivity;

public class ColoredButton { 

	/**
	 * Set once in the constructor and used by every getter.
	 */
	LayoutInflater ButtonLayoutInflator;
	
	public ColoredButton(LayoutInflater MainLayoutInflator) {
		
		ButtonLayoutInflator = MainLayoutInflator;
	}
	
	/**
	 * Exactly one color value yields the green layout; any other value, including 0, yields the
	 * red layout.
	 */
	public KeyButton GetErrorButton(int MyColor) {
	
		if (MyColor == 0xff00ff00) {
	
	    	// Inflating with a null root returns the layout's root view unattached, and the cast
	    	// requires that root to be a KeyButton or a ClassCastException is thrown.
	    	return (KeyButton) ButtonLayoutInflator.inflate(R.layout.greenbutton, null);
	    	
	    } else {
	    	return (KeyButton) ButtonLayoutInflator.inflate(R.layout.redbutton, null);
	    }
		
	}
	
	/**
	 * Looks the layout up in a two-level table. The base color picks one of seven layout families,
	 * and the requested color picks the plain, sky or light variant within that family. A base
	 * color outside the seven, or a requested color outside the three, falls through every block
	 * to the blue layout at the end. Example: base 0xffff0000 with 0xff87cefa returns
	 * skyredbutton.
	 */
	public KeyButton GetColoredButtom(int Color) {
		
		if(MainActivity.GetBaseColor() == 0xffffffff) {
			
			if(Color == 0xff0000cd) {
				
		    	return (KeyButton) ButtonLayoutInflator.inflate(R.layout.whitebutton, null);
		    	
	    	} else if(Color == 0xff87cefa) {
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skywhitebutton, null);
	    	
	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthwhitebutton, null);
    		
	    	}
    		
		}
		
		if(MainActivity.GetBaseColor() == 0xffffa500) {
			
			if(Color == 0xff0000cd) {
				
		    	return (KeyButton) ButtonLayoutInflator.inflate(R.layout.yellowbutton, null);
		    	
	    	} else if(Color == 0xff87cefa) {
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skyyellowbutton, null);
	    	
	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthyellowbutton, null);
    		
	    	}
    		
		}
		
		if(MainActivity.GetBaseColor() == 0xff6495ed) {
			
			if(Color == 0xff0000cd) {
			
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.bluebutton, null);
				
			}
			else if(Color == 0xff87cefa) {
	    	
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skybluebutton, null);

	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthbluebutton, null);
    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xffff0000) {
			
			if(Color == 0xff0000cd) {
			
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.redbutton, null);
				
			}
			else if(Color == 0xff87cefa) {
	    	
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skyredbutton, null);

	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthredbutton, null);
    		
	    	}
			
		}	
		
		if(MainActivity.GetBaseColor() == 0xffda70d6) {
			
			if(Color == 0xff0000cd) {
			
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.purplebutton, null);
				
			}
			else if(Color == 0xff87cefa) {
	    	
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skypurplebutton, null);

	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthpurplebutton, null);
    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xff32cd32) {
			
			if(Color == 0xff0000cd) {
			
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.greenbutton, null);
				
			}
			else if(Color == 0xff87cefa) {
	    	
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skygreenbutton, null);

	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthgreenbutton, null);
    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xff8a8a8a) {
			
			if(Color == 0xff0000cd) {
			
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.blackbutton, null);
				
			}
			else if(Color == 0xff87cefa) {
	    	
				return (KeyButton) ButtonLayoutInflator.inflate(R.layout.skyblackbutton, null);

	    	} else if(Color == 0xffbfefff) {	    	
	    	
	    		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthblackbutton, null);
    		
	    	}
			
		}
		
		// Fallback for any base or requested color that matched no entry above.
		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.bluebutton, null);
		
	}

	/**
	 * Always the red layout, the same one GetErrorButton returns for a non-matching color.
	 */
	public KeyButton GetEscapeButtom() {
		
    	return (KeyButton) ButtonLayoutInflator.inflate(R.layout.redbutton, null);
    	
    }
	
	/**
	 * Uses the same light black layout as GetLigthBlackButtom, so the two getters return identical
	 * buttons.
	 */
	public KeyButton GetSepCheckButtom() {
		
		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthblackbutton, null);
	}
	
	public KeyButton GetDarkBlueButtom() {

		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.darkbluebutton, null);
	}
	
	public KeyButton GetDarkBlackButtom() {

		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.darkblackbutton, null);
	}
	
	public KeyButton GetLigthBlackButtom() {

		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.ligthblackbutton, null);
	}
	
	/**
	 * Same layout as GetErrorButton's matching case and as the 0xff0000cd entry of the 0xff32cd32
	 * base family.
	 */
	public KeyButton GetOKButtom() {
		
		return (KeyButton) ButtonLayoutInflator.inflate(R.layout.greenbutton, null);
		
	}
	
}
