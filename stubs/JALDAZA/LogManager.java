// Stand-in for the PartnerTech SDK's communication log (JALDAZA.LogManager): lines go to the
// Android log and, once init named a folder, to pos.log in it.
package JALDAZA;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogManager {

	private static File file;

	public static void init(Context context, String folder) {
		file = new File(folder, "pos.log");
	}

	public static void writeLog(String tag, String text) {
		Log.d("JALDAZA" + tag, text);
		if (file == null)
			return;
		try (FileWriter out = new FileWriter(file, true)) {
			out.write(text + "\n");
		} catch (IOException e) {
			Log.e("JALDAZA", e.toString());
		}
	}
}
