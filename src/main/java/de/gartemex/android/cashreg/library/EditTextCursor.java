/*
 * Tints the text cursor of an EditText. From API 29 it tints the public cursor drawable and sets
 * it again. Below that it loads the drawable whose resource id sits in TextView's
 * mCursorDrawableRes, colours it with a filter, and writes it into the editor's mCursorDrawable
 * array. Any reflection failure is swallowed, so the caller gets no sign of whether the colour was
 * applied.
 */
package de.gartemex.android.cashreg.library;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Colours the text cursor of an EditText. From Android 10 the cursor drawable is public; before
 * that it is reached through TextView's private fields.
 */
public class EditTextCursor {

	public static void setCursorDrawableColor(EditText editText, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Drawable Cursor = editText.getTextCursorDrawable();
			if (Cursor != null) {
				// mutate() gives this view its own drawable state, so the tint does not reach
				// other views built from the same cursor resource.
				Cursor.mutate().setTint(color);
				// Set back so the view draws the tinted drawable.
				editText.setTextCursorDrawable(Cursor);
			}
			return;
		}
		try {
			Field CursorRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			CursorRes.setAccessible(true);
			Drawable Cursor = editText.getContext().getResources().getDrawable(CursorRes.getInt(editText)).mutate();
			Cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			Field EditorField = TextView.class.getDeclaredField("mEditor");
			EditorField.setAccessible(true);
			Object Editor = EditorField.get(editText);
			Field CursorField = Editor.getClass().getDeclaredField("mCursorDrawable");
			CursorField.setAccessible(true);
			// Both slots of the array get the same tinted drawable.
			CursorField.set(Editor, new Drawable[] { Cursor, Cursor });
		} catch (Exception e) {
			// fields differ on this Android version: the default cursor stays
		}
	}
}
