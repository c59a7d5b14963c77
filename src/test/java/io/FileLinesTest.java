/*
 * Checks FileLines.readLines against files in a JUnit temporary folder. A file that exists is read
 * line by line, and a file that appears during the wait is picked up. A missing file falls back to
 * the named app asset, and a missing file whose asset is also missing ends in an IOException. Each
 * call passes the path, the asset name, a wait and a caller, and Robolectric provides the Android
 * application whose assets back the fallback.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLinesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheFileLines() throws IOException {
        // The file already holds its lines, so a wait of 0 and a null caller are enough, and the
        // file's three lines are expected rather than the asset's.
        Path p = tmp.newFile("lines.txt").toPath();
        Files.write(p, Arrays.asList("one", "two", "three"));
        assertEquals(Arrays.asList("one", "two", "three"), FileLines.readLines(p, "fallback_lines.txt", 0, null));
    }

    @Test
    public void readsTheFileThatAppearsWhileWaiting() throws Exception {
        Path p = tmp.getRoot().toPath().resolve("late.txt");
        // The content is written to a second file first and then moved into place, so the target
        // path never shows a half-written file. Keeping both files in one folder makes the
        // ATOMIC_MOVE a rename on one file system, where it can succeed.
        Path staged = tmp.newFile("staged.txt").toPath();
        Files.write(staged, Arrays.asList("late"));
        Thread writer = new Thread(() -> {
            try {
                Thread.sleep(150);
                Files.move(staged, p, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        // The wait of 5000 has to outlast the writer's 150 ms sleep, so readLines is expected to
        // find the moved file instead of falling back to the asset.
        assertEquals(Arrays.asList("late"), FileLines.readLines(p, "fallback_lines.txt", 5000, null));
        // Lets the writer finish before the test ends and TemporaryFolder deletes the folder under
        // it.
        writer.join();
    }

    @Test
    public void fallsBackToTheAppAssetWhenTheFileIsMissing() throws IOException {
        Path missing = tmp.getRoot().toPath().resolve("missing.txt");
        // a caller that is no Context: the app's context gives the assets
        assertEquals(Arrays.asList("from the asset", "second asset line"),
                FileLines.readLines(missing, "fallback_lines.txt", 60, this));
        // With the application passed as the caller and no wait, the same two asset lines come
        // back.
        assertEquals(Arrays.asList("from the asset", "second asset line"),
                FileLines.readLines(missing, "fallback_lines.txt", 0, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void throwsWhenNeitherFileNorAssetExists() {
        Path missing = tmp.getRoot().toPath().resolve("missing.txt");
        // With no caller and no asset by that name there is nothing to fall back on, so the
        // missing file surfaces as an IOException.
        assertThrows(IOException.class, () -> FileLines.readLines(missing, "no_such_asset.txt", 60, null));
    }
}
