/*
 * Runs each battle file in a Robocode engine, and a listener collects every turn's robot
 * snapshots, the robot's console output and its bullet damage into the instance fields. The tests
 * call fight first and then check movement, radar aim and kills against those fields.
 */
package gkp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;
import robocode.util.Utils;

//Fights the shipped battles in the real Robocode engine; the robot is the last one named
public class HavaAtItBotTest {
	StringBuilder out = new StringBuilder();
	List<IRobotSnapshot[]> turns = new ArrayList<>();
	/**
	 * Set only for results whose team leader name starts with gkp.HavaAtItBot; otherwise stays 0.
	 */
	double bulletDamage;

	void fight(String battle) throws Exception {
		Properties p = new Properties();
		try (FileReader r = new FileReader(battle)) {
			p.load(r);
		}
		RobocodeEngine engine = new RobocodeEngine(new File("target/robocode"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				IRobotSnapshot[] robots = e.getTurnSnapshot().getRobots();
				turns.add(robots);
				out.append(me(robots).getOutputStreamSnapshot());
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults r : e.getIndexedResults())
					if (r.getTeamLeaderName().startsWith("gkp.HavaAtItBot"))
						bulletDamage = r.getBulletDamage();
			}
		});
		// Passing true makes runBattle wait until the battle ends, so the fields are filled before
		// any assertion reads them.
		engine.runBattle(new BattleSpecification(Integer.parseInt(p.getProperty("robocode.battle.numRounds")),
				new BattlefieldSpecification(Integer.parseInt(p.getProperty("robocode.battleField.width")),
						Integer.parseInt(p.getProperty("robocode.battleField.height"))),
				engine.getLocalRepository(p.getProperty("robocode.battle.selectedRobots"))), true);
		engine.close();
		// The failure message is the robot's whole output, to show where the exception text
		// appeared.
		assertFalse(out.toString(), out.toString().contains("Exception"));
	}

	static IRobotSnapshot me(IRobotSnapshot[] robots) {
		return robots[robots.length - 1];
	}

	static int dead(IRobotSnapshot[] robots) {
		int n = 0;
		for (IRobotSnapshot r : robots)
			if (r.getState() == RobotState.DEAD)
				n++;
		return n;
	}

	@Test
	public void duelHitsAndMovesAboutTheOpponent() throws Exception {
		fight("battles/duel.battle");
		assertTrue(out.toString().contains("1V1_MODE"));
		assertTrue(bulletDamage > 0);
		double path = 0;
		int locked = 0;
		for (IRobotSnapshot[] t : turns) {
			path += Math.abs(me(t).getVelocity());
			// atan2(dx, dy) measures clockwise from north, matching Robocode's radar heading; in a
			// duel t[0] is the opponent.
			double bearing = Math.atan2(t[0].getX() - me(t).getX(), t[0].getY() - me(t).getY());
			if (Math.abs(Utils.normalRelativeAngle(bearing - me(t).getRadarHeading())) < 0.5)
				locked++;
		}
		assertTrue(path > 200);
		assertTrue(locked > turns.size() / 2);
	}

	@Test
	public void meleeFollowsTheWallsThenKillsEachDuck() throws Exception {
		fight("battles/melee.battle");
		assertTrue(out.toString().contains("MELEE_MODE"));
		boolean leftTheWalls = false;
		for (IRobotSnapshot[] t : turns) {
			// IEEEremainder by 90 lies in [-45, 45]; a heading of 180.0000001 degrees gives about
			// 1e-7, which counts as square.
			boolean square = Math.abs(Math.IEEEremainder(Math.toDegrees(me(t).getBodyHeading()), 90)) < 1e-6;
			if (me(t).getVelocity() != 0) {
				// While all robots are alive, every moving turn must be along a wall axis; once a
				// robot has died, one off-axis moving turn is enough to set leftTheWalls.
				if (dead(t) == 0)
					assertTrue(square);
				leftTheWalls |= !square;
			}
		}
		assertTrue(leftTheWalls);
		assertEquals(3, dead(turns.get(turns.size() - 1)));
	}
}
