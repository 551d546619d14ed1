package de.gartemex.android.cashreg.main.key;

import static de.gartemex.android.cashreg.main.key.SaleEntryTest.key;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.press;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.signedOn;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

/** A text recall key printing its text file at once, on a fresh Casio register with no earlier print job in its queue. */
@RunWith(RobolectricTestRunner.class)
public class TextRecallKeyTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Before
    public void casio() {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    @Test
    public void printedTextFileEndsWithBottomMessage() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);   // a card with room
        Activity register = signedOn();
        File text = new File(new TextRecallKey().GetTextRecallDirectory(), "notice.txt");
        Files.write(text.toPath(), "-H\nOpen on Sunday\n-C\n".getBytes(StandardCharsets.UTF_8));   // printed at once, then closed
        KeyButton recall = key(register, 123, "Notice");
        recall.SetPGMLinkString("notice.txt");             // the key settings' link to the text file
        press(recall);
        String paper = ProgramStart.printedUntilCut(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        assertTrue(paper, paper.matches("(?s).*Open on Sunday.*Thank you for your visit.*\\[cut].*"));
    }
}
