// The start command's entry: runs the app under Robolectric (the host stand-in for a device) with the stand-in
// backend, then feeds the steps of the file named by -Dsteps, printing and drawing the screen after each.
package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		java.io.File[] old = new java.io.File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		Host host = new Host(System.out, true);
		String file = System.getProperty("steps", "");
		List<String> steps = file.isEmpty() ? Collections.<String>emptyList()
				: Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		host.open("MainActivity");
		host.show();
		String shown = host.top().getClass().getName();
		for (int i = 0; i < 4; i++) {
			host.settle(3000);
			String now = host.top() == null ? "" : host.top().getClass().getName();
			if (!now.equals(shown)) host.show();
			shown = now;
		}
		for (String step : steps) {
			if (step.trim().isEmpty() || step.trim().startsWith("#")) continue;
			System.out.println("> " + step);
			try {
				host.step(step);
			} catch (IllegalArgumentException e) {
				System.out.println("step failed: " + e.getMessage());
			}
			host.show();
		}
		host.stop();
	}
}
