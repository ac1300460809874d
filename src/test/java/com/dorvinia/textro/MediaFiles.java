package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Real media files for tests, made and read with the machine's ffmpeg and ffprobe. */
final class MediaFiles {

    private MediaFiles() {
    }

    /** Runs ffmpeg with these arguments, writing out. */
    static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    /** A video of this size and length (test pattern, no sound), turned by these degrees if not 0. */
    static File video(File out, int width, int height, double seconds, int rotation) throws IOException, InterruptedException {
        String[] make = {"-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=10", "-t", String.valueOf(seconds), "-c:v", "mpeg4"};
        if (rotation == 0) {
            return ffmpeg(out, make);
        }
        File upright = ffmpeg(new File(out.getParentFile(), "upright-" + out.getName()), make);
        return ffmpeg(out, "-i", upright.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=" + rotation);
    }

    /** What ffprobe shows of each stream of the file (the fields asked for, frames counted) by codec type, and of the "format". */
    static Map<String, Map<String, String>> streams(File file) throws IOException, InterruptedException {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=codec_type,width,height,duration,nb_read_frames:format=duration", "-of", "csv=nk=0:p=0", file.getPath()).start();
        String out = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, ffprobe.waitFor());
        Map<String, Map<String, String>> streams = new HashMap<>();
        for (String line : out.split("\n")) {
            Map<String, String> fields = new HashMap<>();
            for (String field : line.split(",")) {
                fields.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
            }
            streams.put(fields.getOrDefault("codec_type", "format"), fields);
        }
        return streams;
    }
}
