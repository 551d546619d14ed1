// Stand-in for the handheld device SDK's key mapping entry (device.common.HiJackData).
package device.common;

public class HiJackData {

	private int id;
	private String label;
	private String defaultSymbol;
	private int defaultKeyCode;
	private String defineSymbol;
	private int defineKeyCode;
	private String convertSymbol;
	private int convertKeyCode;
	private int flag;
	private String packageNameOfExecuteApp;
	private String activityNameOfExecuteApp;

	public int getID() { return id; }
	public String getLabel() { return label; }
	public String getDefaultSymbol() { return defaultSymbol; }
	public int getDefaultKeyCode() { return defaultKeyCode; }
	public String getDefineSymbol() { return defineSymbol; }
	public int getDefineKeyCode() { return defineKeyCode; }
	public String getConvertSymbol() { return convertSymbol; }
	public void setConvertSymbol(String symbol) { convertSymbol = symbol; }
	public int getConvertKeyCode() { return convertKeyCode; }
	public void setConvertKeyCode(int keyCode) { convertKeyCode = keyCode; }
	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }
	public String getPackageNameOfExecuteApp() { return packageNameOfExecuteApp; }
	public void setPackageNameOfExecuteApp(String name) { packageNameOfExecuteApp = name; }
	public String getActivityNameOfExecuteApp() { return activityNameOfExecuteApp; }
	public void setActivityNameOfExecuteApp(String name) { activityNameOfExecuteApp = name; }
}
