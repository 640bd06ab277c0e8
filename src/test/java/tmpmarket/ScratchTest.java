package tmpmarket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test public void t() throws Exception {
		com.welmerex.gaea.server.PlatformServer s = com.welmerex.gaea.server.PlatformServer.start(0, new java.io.File("/work/main/stubs/server-data/catalog.json"));
		try (java.net.Socket so = new java.net.Socket("127.0.0.1", s.getPort())) { System.out.println("socket ok"); } catch (Exception e) { System.out.println("socket " + e); }
		com.welmerex.gaea.client.config.GlobalConfig.getInstance().init2(org.robolectric.RuntimeEnvironment.getApplication(), 0, false);
		try (java.net.Socket so = new java.net.Socket("127.0.0.1", s.getPort())) { System.out.println("socket ok"); } catch (Exception e) { System.out.println("socket " + e); }
		System.out.println(System.getProperties().toString().replace(", ", "\n"));
	}
}
