// Stand-in for libsuperuser's root shell: su belongs to the phone. The device counts as rooted only
// when the system property stub.su.rooted is "true"; run records each command and runs nothing.
package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shell {
    public static class SU {
        /** The commands issued through run, oldest first. */
        public static final List<String> ISSUED = Collections.synchronizedList(new ArrayList<String>());

        public static boolean available() {
            return Boolean.getBoolean("stub.su.rooted");
        }

        public static List<String> run(String command) {
            if (!available()) {
                return null;
            }
            ISSUED.add(command);
            return new ArrayList<>();
        }
    }
}
