/*
 * Inflates TextViews from color-specific layouts. The layout is picked by a requested color value
 * and, in GetColoredTextView, also by the current MainActivity base color. Several getters reuse
 * button layouts that ColoredButton also inflates, so the root view of each of those layouts must
 * be castable to TextView. Each call inflates a new, parentless view; the only state is the
 * inflater passed to the constructor.
 */
package de.gartemex.android.cashreg.main.define;

import android.view.LayoutInflater;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.main.MainActivity;

public class ColoredTextView { 

	/**
	 * Set once in the constructor and shared by every getter.
	 */
	LayoutInflater TextViewLayoutInflator;
	
	public ColoredTextView(LayoutInflater MainLayoutInflator) {
		
		TextViewLayoutInflator = MainLayoutInflator;
	}
	
	/**
	 * For each of the seven base colors, 0xff0000cd maps to that family's button layout,
	 * 0xff0000ff to its ground layout, and 0xffffffff to whiteground in every family. The
	 * 0xffffffff base family uses grayground as its ground layout. Any other pair returns
	 * bluebutton. Example: base 0xff6495ed with 0xff0000ff returns blueground.
	 */
	public TextView GetColoredTextView(int Color) {
		
		if(MainActivity.GetBaseColor() == 0xffffffff) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.whitebutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.grayground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xffffa500) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.yellowbutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.yellowground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xff6495ed) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.bluebutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.blueground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xffff0000) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.redbutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.redground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}	
		
		if(MainActivity.GetBaseColor() == 0xffda70d6) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.purplebutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.prupleground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xff32cd32) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.greenbutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.greenground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}
		
		if(MainActivity.GetBaseColor() == 0xff8a8a8a) {
			
			if(Color == 0xff0000cd) {
				
				return (TextView) TextViewLayoutInflator.inflate(R.layout.blackbutton, null);

	    	} else if(Color == 0xff0000ff) {
	    	
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.blackground, null);
	    	
	    	} else if(Color == 0xffffffff) {
	    		
	    		return (TextView) TextViewLayoutInflator.inflate(R.layout.whiteground, null);
	    		
	    	}
			
		}
		
		// Reached for an unknown base color or an unknown requested color.
		return (TextView) TextViewLayoutInflator.inflate(R.layout.bluebutton, null);
		
	}
	
	/**
	 * Mirrors ColoredButton.GetErrorButton: one value gives green, every other value red.
	 */
	public TextView GetErrorTextView(int ErrColor) {
		
		if(ErrColor == 0xff00ff00) return (TextView) TextViewLayoutInflator.inflate(R.layout.greenbutton, null);
		else return (TextView) TextViewLayoutInflator.inflate(R.layout.redbutton, null);
		
	}
	
	/**
	 * Only the value 0xfff3ae1b selects the light yellow layout; any other value yields the green
	 * layout.
	 */
	public TextView GetRegGuideTextView(int color) {
		
		if(color == 0xfff3ae1b) {
	
	    	return (TextView) TextViewLayoutInflator.inflate(R.layout.ligthyellowbutton, null);
	    	
	    } else {
	    	return (TextView) TextViewLayoutInflator.inflate(R.layout.greenbutton, null);
	    }
		
	}

	/**
	 * Only 0xff70c656 selects the green price layout; any other value falls back to the red button
	 * layout.
	 */
	public TextView GetSftTextView(int Color) {
		
		if(Color == 0xff70c656) return (TextView) TextViewLayoutInflator.inflate(R.layout.greensftprice, null);
		else return (TextView) TextViewLayoutInflator.inflate(R.layout.redbutton, null);
		
	}
	
}
