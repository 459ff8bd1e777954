package pritetra.zalnovio;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import gameserver.StandInGameServer;

/** The stand-in game server on its port for each test of a class: {@code @Rule public final ServerRule server = new ServerRule();}. */
public class ServerRule extends StandInGameServer implements TestRule {

    public ServerRule() {
        super(PORT);
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start();
                try {
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }
}
