// Stand-in start for the app: runs it under Robolectric with the stub servers and lets a user drive
// it from typed lines (click <text>, type <text>, back, location <lat> <lon>, location off,
// restart, wait, quit). After each line it prints the current screen's visible texts.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public final class Start {
    public static void main(String[] args) {
        JUnitCore.runClasses(Console.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    /** The console session, inside a Robolectric sandbox; its name keeps it out of the test run. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Console {
        @Test
        public void run() throws Exception {
            String key = System.getProperty("stubs.primKey", "demo-key");
            StubServers.start(key);
            System.out.println("PRIM stub accepts the key: " + key);
            Host host = new Host().start();
            print(host);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                String[] cmd = line.trim().split(" ", 2);
                try {
                    switch (cmd[0]) {
                        case "click" -> host.click(cmd[1]);
                        case "type" -> host.type(cmd.length > 1 ? cmd[1] : "");
                        case "back" -> host.back();
                        case "location" -> {
                            if (cmd[1].equals("off")) host.locationOff();
                            else host.location(Double.parseDouble(cmd[1].split(" ")[0]), Double.parseDouble(cmd[1].split(" ")[1]));
                        }
                        case "restart" -> host.restartApp();
                        case "wait" -> host.settle();
                        case "quit" -> { return; }
                        case "" -> { continue; }
                        default -> System.out.println("? click <text> | type <text> | back | location <lat> <lon> | location off | restart | wait | quit");
                    }
                } catch (Throwable e) {
                    System.out.println("! " + e.getMessage());
                }
                print(host);
            }
        }

        private static void print(Host host) {
            System.out.println("--- " + host.current().getClass().getSimpleName());
            host.texts().forEach(System.out::println);
        }
    }
}
