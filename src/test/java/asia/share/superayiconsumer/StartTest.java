package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void firstRunMovesFromSplashToIntroduction() {
		assertEquals(IntroductionScreenActivity.class, start().getClass());
	}
}
