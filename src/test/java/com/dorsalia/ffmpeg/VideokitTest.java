/*
 * Runs ffmpeg jobs through Videokit on a generated clip: a stream-copy cut succeeds, and a job
 * with a missing input fails.
 */
package com.dorsalia.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oblevo.videoeditor.TestMedia;

public class VideokitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsAnFfmpegJobOnAClip() throws Exception {
        File clip = TestMedia.clip(tmp.newFile("in.mp4"), 4, 160, 120, true);
        File out = new File(tmp.getRoot(), "out.mp4");

        // -ss 1 -t 2 asks for two seconds starting at second 1, so the output should last about 2
        // s.
        assertTrue(Videokit.getInstance().process(new String[]{
                "-i", clip.getPath(), "-ss", "1", "-t", "2", "-c", "copy", "-y", out.getPath()}));
        assertEquals(2.0, TestMedia.duration(out), 0.3);

        assertFalse(Videokit.getInstance().process(new String[]{
                "-i", new File(tmp.getRoot(), "missing.mp4").getPath(), "-y", out.getPath()}));
    }
}
