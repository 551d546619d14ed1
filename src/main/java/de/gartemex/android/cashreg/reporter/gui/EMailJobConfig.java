/*
 * Shows a full-screen editor where each mail-sending scheduler job can be given up to three mail
 * recipients, and saves the choices back to the scheduler database. StartJobConfig lays a new
 * layout over the activity layout, then adds the headline, the scroll area, the key row and one
 * block per job. CreateEMailJobs collects the matching jobs into MailSchedulerData, and
 * AddMailJobData binds three spinners to each entry by list position. Spinner changes only edit
 * those in-memory entries. Save writes every entry through SchedulerDB, while Cancel drops them,
 * and both close the view through ClearEMailJobView.
 */
package de.gartemex.android.cashreg.reporter.gui;

import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB.SchedulerData;
import de.gartemex.android.cashreg.library.Colors;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.scheduler.SchedulerPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class EMailJobConfig extends PGMDisplay {
	/**
	 * Divides the screen width between the Cancel and Save buttons.
	 */
	private int NumOfButton = 2;
	private RelativeLayout ActivityLayout;
	/**
	 * The single shared instance; its state, including MailSchedulerData, survives between screen
	 * openings.
	 */
	private static EMailJobConfig JobConfigInstance = null;
	/**
	 * Jobs shown on screen, in display order; spinner listeners index into it, so it must not be
	 * reordered while the screen is open.
	 */
	private List<SchedulerData> MailSchedulerData = new ArrayList<SchedulerData>();

	public static synchronized EMailJobConfig getInstance() {
	    if(JobConfigInstance == null) {
	    	JobConfigInstance = new EMailJobConfig();
	    }
	    return JobConfigInstance;
	 }

	/**
	 * Must run before any other method here, because it sets MyContext, MainLayout and
	 * ActivityLayout, which the helpers use.
	 */
	public void StartJobConfig() {
	    MyContext           = MainActivity.getMainContext(); 
	    MainLayout 		    = new RelativeLayout(MyContext);
	    ActivityLayout      = MainActivity.getMainLayout();
	    Display display     = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getRealSize(size);
	    
	    DispWidth        = size.x;
	    int DispHeight   = size.y;
	    // Example: a 1280-pixel-wide display gives 426.
	    GuideAreaWidth   = DispWidth / 3;
	    
	    // Required because the instance is reused; without it, jobs from an earlier opening would
	    // be listed again and list positions would shift.
	    MailSchedulerData.clear();
	    
	    RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(
	    		   ViewGroup.LayoutParams.MATCH_PARENT,
	    		   ViewGroup.LayoutParams.MATCH_PARENT);
	     
	    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	    MainLayout.setBackgroundColor(Colors.LIGHTGRAY);
	    ActivityLayout.addView(MainLayout, MainViewLayout); 
	    
	    CreateHeadLine(SysMsg.GetPGMText(SysMsg.REP_EMAIL_JOBS));
	    // The scroll area gets the height left after the headline and the key row, so the key row
	    // placed below it stays on screen.
	    CreateHorizontalScrollArea(DispWidth, (DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize));
	    CreateKeyButtonArea();
	    
	    CreateEMailJobs();
	    
	 }
	  
	 private void CreateKeyButtonArea() {
		KeyButtonLayout = new RelativeLayout(MyContext);
	    RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(
	    							DispWidth, ScreenPos.KeyLineSize);
	     
	    // Anchors the key row under the scroll area by its screen ID, so the scroll area must
	    // already exist.
	    ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
	    ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);  
	    MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
	    
	    Button CancelButton = new Button(MyContext);
	    RelativeLayout.LayoutParams ButtonLayout    = new RelativeLayout.LayoutParams(
	    		(DispWidth-24)/NumOfButton, ScreenPos.KeySizeHeigth);
	    
	    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	    ButtonLayout.setMargins(8, 5, 0, 0);
	    CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));	    
	    CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));  
	    CancelButton.setTextColor(Color.BLACK);
	    CancelButton.setBackgroundColor(Color.GRAY);
	    KeyButtonLayout.addView(CancelButton, ButtonLayout);
	    CancelButton.setOnClickListener(new View.OnClickListener() { 
	    	  @Override
	    	  public void onClick(View arg0) {
	    		KeyButton PressedKey = new KeyButton(MyContext);	    				    	  
	    	    PressedKey.DoKeyClick();
	    	    
	    	    // Edits made in the spinners live only in MailSchedulerData, so closing without
	    	    // saving discards them; that list is cleared on the next StartJobConfig.
	    	    ClearEMailJobView();
	    	  }});
	    
	    Button SaveButton = new Button(MyContext);
	    RelativeLayout.LayoutParams SaveLayout    = new RelativeLayout.LayoutParams(
	    		(DispWidth-24)/NumOfButton, ScreenPos.KeySizeHeigth);
	    
	    SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    // Places Save next to Cancel by Cancel's ID, so Cancel must keep that ID.
	    SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
	    SaveLayout.setMargins(8, 5, 0, 0);
	    SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));	    
	    SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));  
	    SaveButton.setTextColor(Color.BLACK);
	    SaveButton.setBackgroundColor(Color.GRAY);
	    KeyButtonLayout.addView(SaveButton, SaveLayout);
	    SaveButton.setOnClickListener(new View.OnClickListener() { 
	    	  @Override
	    	  public void onClick(View arg0) {
	    		SchedulerDB SchedDB = new SchedulerDB();
	    		KeyButton PressedKey = new KeyButton(MyContext);	    				    	  
	    	    PressedKey.DoKeyClick();
	    	    // Writes back every listed job, changed or not.
	    	    for (SchedulerData JobData: MailSchedulerData) {
	    	    	SchedDB.UpDateData(JobData);
	    	    }
	    	    ClearEMailJobView();
	    	  }});
	   
	 }
	  
	 private void CreateEMailJobs() {
		
		SchedulerDB Scheduler = new SchedulerDB();
	    List<SchedulerData> AllSchedulerData = Scheduler.GetAllSchedulerData();
	    SchedulerPGM SchedulPGM = new SchedulerPGM();
	    
		// keep only the jobs whose schedule action sends a mail
		for (SchedulerData JobData: AllSchedulerData) {
			// Parses the job's program text so that its action code can be checked.
			SchedulPGM.ReadPGM(JobData.PGM);
			if (SchedulPGM.GetScheduleAction() == 4) MailSchedulerData.add(JobData);
			if (SchedulPGM.GetScheduleAction() == 2) MailSchedulerData.add(JobData);
			if (SchedulPGM.GetScheduleAction() == 7) MailSchedulerData.add(JobData);
			if (SchedulPGM.GetScheduleAction() == 12) MailSchedulerData.add(JobData);
			if (SchedulPGM.GetScheduleAction() == 15) MailSchedulerData.add(JobData);
			if (SchedulPGM.GetScheduleAction() == 16) MailSchedulerData.add(JobData);
		}
		
		int count = 0;
		// Each job's position in MailSchedulerData is passed on, so its spinners update the right
		// entry.
		if (MailSchedulerData.isEmpty() != true) {
			for (SchedulerData JobData: MailSchedulerData) {
				AddMailJobData(JobData, count++);
			}
		}
		
	 }
	 
	 /**
	  * Builds four lines: the job name with the first recipient spinner, then two more spinner
	  * lines. All three spinners offer the same choices, in this order: index 0 is the no-link
	  * text, index 1 is the send-to-all text, and each stored mail name follows from index 2.
	  */
	 private void AddMailJobData(SchedulerData JobData, final int ListPos) {
		 
		 LinearLayout GuideLayout = AddNextLine(JobData.Name, Color.BLACK);
		 
		 MailAddressDB eMailAddress = new MailAddressDB();
		 List<MailAddressDB.EMAILData> MailAddress = eMailAddress.GetAllMailData();
		 List<String> Layout = new ArrayList<String>();
		 Layout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		 Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL));
		 
		 for (MailAddressDB.EMAILData MailData: MailAddress) {
		    Layout.add(MailData.MailName);
		 }
		    
		 final Spinner MailSpinner1 = new Spinner(MyContext);
		 GuideLayout.addView(MailSpinner1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE+200, LinearLayout.LayoutParams.MATCH_PARENT));

		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
		 dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		 MailSpinner1.setAdapter(dataAdapter);
		 // Matching starts at index 1 and compares trimmed text. If MAIL_1 matches nothing, the
		 // spinner stays on index 0. If several entries match, the last one wins. Example: MAIL_1
		 // "Office " matches an entry "Office" at index 3.
		 for (int count=1; count<Layout.size(); count++) {
		   if (JobData.MAIL_1.trim().equals(Layout.get(count).trim())) {
		       MailSpinner1.setSelection(count);
		   }
		 } 
	    
		 MailSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		   // The spinner reports its initial selection once through this callback. Skipping that
		   // first call keeps the preselection from being written back as if the user had chosen
		   // it.
		   boolean IsAutoSelect = true;
		   @Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);		
				((TextView)parent.getChildAt(0)).setTextSize(30);
				if (IsAutoSelect== false) {
					LogCat.LogReporter("Mail_1 " + (String) MailSpinner1.getSelectedItem());
					// Stores the chosen text itself, so choosing index 0 or 1 saves the no-link or
					// send-to-all text as the recipient.
					MailSchedulerData.get(ListPos).MAIL_1 = (String) MailSpinner1.getSelectedItem();
				}
					
				IsAutoSelect= false;
			}
		    @Override
			public void onNothingSelected(AdapterView<?> parent) {}
		 });
	    
	    	
		// Each further recipient spinner gets its own line beneath the job name.
		GuideLayout = AddNextLine(null);
		    
	    final Spinner MailSpinner2 = new Spinner(MyContext);
	    GuideLayout.addView(MailSpinner2, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE+200, LinearLayout.LayoutParams.MATCH_PARENT));

	    // Each spinner gets its own adapter over the same choice list.
	    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	    MailSpinner2.setAdapter(dataAdapter2);
		// Same preselection rule as the first spinner, applied to MAIL_2.
		for (int count=1; count<Layout.size(); count++) {
		  if (JobData.MAIL_2.trim().equals(Layout.get(count).trim())) {
		       MailSpinner2.setSelection(count);
		  }
		} 
	    
		MailSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Same first-call skip as the first spinner; each listener keeps its own flag.
			boolean IsAutoSelect = true;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);		
				((TextView)parent.getChildAt(0)).setTextSize(30);
				if (IsAutoSelect == false) {
					LogCat.LogReporter("Mail_2 " + (String) MailSpinner2.getSelectedItem());	
					// The position captured at build time selects the job that this spinner edits.
					MailSchedulerData.get(ListPos).MAIL_2 = (String) MailSpinner2.getSelectedItem();
				}
				IsAutoSelect = false;
			}
		    @Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		GuideLayout = AddNextLine(null);
		
		final Spinner MailSpinner3 = new Spinner(MyContext);
		GuideLayout.addView(MailSpinner3, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE+200, LinearLayout.LayoutParams.MATCH_PARENT));

		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(MyContext, android.R.layout.simple_spinner_item, Layout);
		dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
		MailSpinner3.setAdapter(dataAdapter3);
		// Same preselection rule, applied to MAIL_3.
		for (int count=1; count<Layout.size(); count++) {
		  if (JobData.MAIL_3.trim().equals(Layout.get(count).trim())) {
		       MailSpinner3.setSelection(count);
		  }
		} 
		    
		MailSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);		
				((TextView)parent.getChildAt(0)).setTextSize(30);
				if (IsAutoSelect == false) {
					LogCat.LogReporter("Mail_3 " + (String) MailSpinner3.getSelectedItem());	
					// Updates the job's third recipient in memory; it is written to the database
					// only through Save.
					MailSchedulerData.get(ListPos).MAIL_3 = (String) MailSpinner3.getSelectedItem();		
				}
			    IsAutoSelect = false;		
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

	}
	  
    /**
     * Detaches the editor and drops its layout references, so StartJobConfig must run again before
     * the screen can be shown. It also resets ReporterMain.ReporterMode to 0.
     */
    public void ClearEMailJobView() {
     	MainLayout.removeAllViews();
     	ActivityLayout.removeView(MainLayout);
     	MainLayout      = null; 
     	ActivityLayout  = null;
     	ReporterMain.ReporterMode = 0;
    }

	
	
	
}
