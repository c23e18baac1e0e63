package pos;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The stand-in, as a flaky POS server: a reply put in once, under the request's dataGetState,
 * dispId, "phrases", "SCRUN" or "SPODR_R", comes in place of the next one; null answers 404.
 */
public class FlakyPosServer extends PosServer {

	public final Map<String, String> once = Collections.synchronizedMap(new HashMap<>());

	public FlakyPosServer(Path file) throws IOException {
		super(file);
	}

	String once(String key, Supplier<String> reply) {
		return once.containsKey(key) ? once.remove(key) : reply.get();
	}

	@Override
	String dataGet(Map<String, String> p) {
		return once(p.get("dataGetState"), () -> super.dataGet(p));
	}

	@Override
	String displayStrings(String lang, String dispId) {
		return once(dispId, () -> super.displayStrings(lang, dispId));
	}

	@Override
	String phrases(String lang) {
		return once("phrases", () -> super.phrases(lang));
	}

	@Override
	String staffCall(Map<String, String> p) {
		return once("SCRUN", () -> super.staffCall(p));
	}

	@Override
	String takeOrder(Map<String, String> p) {
		return once("SPODR_R", () -> super.takeOrder(p));
	}
}
