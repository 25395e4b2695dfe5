/*
 * Produces a new agent object on each call, holding the fixed platform name android and the
 * version constant from Api, so it depends on no runtime state.
 */
package galnofen.android.impl.vars;

import galnofen.android.impl.api.Api;

import org.json.JSONObject;

/**
 * Describes this SDK (the agent) to the server: its platform and version.
 */
public class AgentModvarsProducer extends ModvarsProducer {

    @Override
    protected String getName() {
        return "agent";
    }

    @Override
    protected JSONObject produce() throws Exception {
        final JSONObject agent = new JSONObject();
        agent.put("name", "android");
        agent.put("ver", Api.AGENT_VERSION);
        return agent;
    }
}
