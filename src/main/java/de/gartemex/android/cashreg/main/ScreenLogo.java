/*
 * Shows a full-screen button over the main layout as a screen logo while no clerk is signed on,
 * and takes it away on a tap or once a clerk signs on. All callers share one instance from
 * getInstance. StartScreenLogo builds the button, sets the logo as its background and adds it to
 * the main layout. CloseScreenLogo removes it again. The DoScreenLogoActive flag keeps the button
 * from being added twice, and keeps a button that is not shown from being removed.
 */
package de.gartemex.android.cashreg.main;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.datamanagment.MainScreenLogo;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

public class ScreenLogo implements View.OnClickListener {
		  private static ScreenLogo   StatusInstance = null;
		  
		  /**
		   * True only from the moment the button is added to the main layout until it is removed;
		   * every add and remove checks or updates it.
		   */
		  private boolean DoScreenLogoActive = false;
		  
		  private Button ScreenButton;
		 
		  public  long DBAccessTime =0;
		  
		  public String MainDeptName =""; 
		  
		  /**
		   *
	       * hole Singleton Scrennlogo instanze 
	       * @return  Instanz des Screenlogo
	       *
	       */
	      static synchronized public ScreenLogo getInstance() {
	        
	        if (StatusInstance == null)
	        {
	          StatusInstance = new ScreenLogo();
	        }
	        return StatusInstance;
	      }
	      
	      /**
	       * Starte Screenlogo 
	       *
	       */
	      public void StartScreenLogo(){
	    	  // falls kassiere angemeded ist -> kein Screenlogo
	    	  if (ClerkKey.getClerkPGM().IsSignedOn){
	    		  // A signed-on clerk always ends any logo that is showing.
	    		  CloseScreenLogo();
	    		  DoScreenLogoActive = false;
	    	  }
	    	  else if (!DoScreenLogoActive ){
	    		  final Drawable MyScreenLogo = null;
	    		  CloseScreenLogo();
	    		  		    		 
	    		  ScreenButton = new Button(MainActivity.getMainContext());
	        	  final RelativeLayout.LayoutParams ButtonLayout;
	    		 // Falls mobile Version 
	    		 if (MainActivity.IsMobile){
	    			// The mobile branch passes the maximum height as the width and the maximum
	    			// width as the height.
	    			ButtonLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_HEIGTH, ScreenPos.MAXSCREEN_WIDTH);
	    		 }
	    		 // Falls Traditionelle Version 
	    		 else{
	    			ButtonLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
	    		 }
	        	 ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE );
	        	 ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);       	 
	        	 // The button takes the cancel key's view id.
	        	 ScreenButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID)); 
	        	 ScreenButton.setBackground(new MainScreenLogo(MainActivity.getMainContext()).GetScreenLogo(MyScreenLogo));
	        	 ScreenButton.setOnClickListener(this); 
	      	     MainActivity.getMainLayout().addView(ScreenButton, ButtonLayout);	       	     
	      	     DoScreenLogoActive = true;
	    	  }
	      }
		  
	      /**
	       * zerstöre den Screenlogo button , !! MainScreenlayout muss freigeben werden !
	       *
	       */
	      public void CloseScreenLogo(){
	    	  
	    	  if (DoScreenLogoActive){
	    		  if (ScreenButton != null){
	    			  // Clearing the background before removal releases the logo drawable held by
	    			  // the button.
	    			  ScreenButton.setBackgroundResource(0);
	    		  }
	    		  MainActivity.getMainLayout().removeView(ScreenButton); 
	    		  DoScreenLogoActive = false;
	    	  }
	      }
	      
		  public boolean IsScreenLogoActive(){
			  return (DoScreenLogoActive);
		  }

		@Override
		public void onClick(View arg0) {
			CloseScreenLogo();
			DoScreenLogoActive = false;
			// A tap that closes the logo also clears any error the error guide is showing.
			MainActivity.ErrorGuide.ClearError();
		}
}
