/*
 * A Robocode tank whose behaviour is split into three parts: radar, gun and movement. Each part
 * has an init and a move method, and the gun and movement parts are chosen from the number of
 * opponents at the start. run() initialises every part once and then calls their move methods in
 * turn forever. The event handlers feed the shared enemy record that every part reads, and a robot
 * death can reset that record or swap in a new movement part. The static pattern buffer holds the
 * gun's history of enemy movement.
 */
package gkp;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class HavaAtItBot extends AdvancedRobot {
	
	//Declare variables
	private int wallMargin = 60; 
	private int tooCloseToWall; 
	/**
	 * Index 0 is the newest sample. Each char is one tick's rounded lateral enemy velocity.
	 */
	static StringBuffer pattern = new StringBuffer("");
	private ScannedBotEvent enemy = new ScannedBotEvent();
	RobotPart[] parts = new RobotPart[3];  
	 
	static final int RADAR = 0;
	static final int GUN = 1;
	static final int TANK = 2;
	/**
	 * Three or more opponents at the start select wall-following movement.
	 */
	static final int MELEE_MODE = 3;
	
	//Init the robot
	public void run() {
		setColors(Color.RED, Color.WHITE, Color.BLUE, Color.YELLOW, Color.CYAN); 
		parts[RADAR] = new Radar();

		//Find the game mode and switch parts
		if (getOthers() >= MELEE_MODE) {
			out.println("MELEE_MODE");
			parts[GUN] = new FunkyGun();
			parts[TANK] = new Walls();
		} else {
			out.println("1V1_MODE");
			parts[GUN] = new FunkyGun();
			parts[TANK] = new FunkyTank();
		}

		for (int i = 0; i < parts.length; i++)
			parts[i].init();

		//Move the robot
		for (int i = 0;; i = (i + 1) % parts.length) {
			parts[i].move();
			if (i == RADAR) 
				execute();
		}
	}

	//Track robot with radar
	public void onScannedRobot(ScannedRobotEvent evt) { 
		Radar radar = (Radar) parts[RADAR];
		// Only scans that pass shouldTrack update enemy, which keeps the parts on one target.
		if (radar.shouldTrack(evt)) {  
			enemy.update(evt, this); 
		}
	}

	//Log a collision with another robot
	public void onHitRobot(HitRobotEvent e) {
		out.println("Tank: hit a robot");

	}

	//If another robot died, keep hounding other robots
	public void onRobotDeath(RobotDeathEvent evt) {
		Radar radar = (Radar) parts[RADAR];
		if (radar.wasTracking(evt)) 
			enemy.reset();    
		
		//If number of robots lower than limit then switch to 1v1 mode
		if (getOthers() > 1) {
			pattern = new StringBuffer("");
			// The instanceof check stops the part being rebuilt on every death. For example, with
			// four opponents at the start, the first death leaves three and switches the movement
			// to FunkyTank.
			if (getOthers() <= MELEE_MODE && !(parts[TANK] instanceof FunkyTank)) {
				parts[TANK] = new FunkyTank();
				parts[TANK].init();
			}
		}
	}

	//Log a wall collision
	public void onHitWall(HitWallEvent e) {
		out.println("OUCH! I hit a wall anyway!");
	}

	//Absolute angle in degrees from one point to another
	double calcAbsoluteAngleDeg(double x0, double y0, double x1, double y1) {
		// Passing dx before dy gives a compass angle, 0 at north and clockwise, so a target due
		// east gives 90.
		return Math.toDegrees(Math.atan2(x1 - x0, y1 - y0));
	}

	/**
	 * For example, 270 becomes -90.
	 */
	double normalizeBearing(double angle) {
		while (angle > 180)
			angle -= 360;
		while (angle < -180)
			angle += 360;
		return angle;
	}
	
	//Pattern-matching gun: records enemy lateral movement and replays the matched history to aim
	public class FunkyGun implements RobotPart {
		public void init() {
			setAdjustGunForRobotTurn(true); 
		}
		public void move() {
			double absbearing = Math.toRadians(enemy.getBearing()) + getHeadingRadians();
			// A negative value wraps when cast to char, and the (byte) cast in the replay loop
			// restores the sign.
			pattern.insert(0, (char) Math.round(Math.sin(Math.toRadians(enemy.getHeading()) - absbearing) * enemy.getVelocity()));
			int index = 0;
			int searchlength = 30; 
			//Pad a short pattern with no movement, so that the search fits
			pattern.setLength(Math.max(pattern.length(), searchlength));
			// The search key shrinks from 30 samples until it matches at index 1 or later. That
			// finds the most recent earlier match of the latest movement.
			while ((index = pattern.toString().indexOf(pattern.substring(0,searchlength--), 1)) < 0)
				;    
			double power = Math.min(3, Math.min(getEnergy(), enemy.getEnergy())/4);
			double dist = enemy.getDistance();
			// The replay covers as many ticks as the bullet takes to arrive. At distance 400 with
			// power 2 the bullet speed is 14, so 28 samples newer than the match are replayed,
			// each turning the aim by asin(v/dist).
			searchlength = index - (int) (dist/(20-power*3));
			do {  
				 absbearing += Math.asin((byte)pattern.charAt(index--)/dist);
			} while (index >= Math.max(0, searchlength));  
			
			setTurnGunRightRadians(Utils.normalRelativeAngle(absbearing - getGunHeadingRadians()));  
			setFire(power);  
		}
	}

	public class FunkyTank implements RobotPart {
		public void init() {
		}

		public void move() { 
			// The tank stays side-on to the enemy and moves a random amount of up to 0.6 of the
			// distance either way.
			setTurnRight(enemy.getBearing()-90);  
			if (getDistanceRemaining() == 0)  {
				setAhead((Math.random() - .5) * enemy.getDistance() * 1.2);
			}
		}
	}

	public class Gun implements RobotPart {
		public void init() {
			setAdjustGunForRobotTurn(true);
		}
		public void move() {
			if (enemy.none())	
				return; 
			// At distance 200 the power is 2 and the bullet speed is 14, and the gun aims at the
			// enemy's position after that flight time.
			double firePower = Math.min(400 / enemy.getDistance(), 3);
			double bulletSpeed = 20 - firePower * 3;
			long time = getTime() + (int) (enemy.getDistance() / bulletSpeed); 
			double futureX = enemy.getFutureX(time);
			double futureY = enemy.getFutureY(time);
			double absDeg = calcAbsoluteAngleDeg(getX(), getY(), futureX, futureY);

			setTurnGunRight(normalizeBearing(absDeg - getGunHeading()));
			
			//If the gun isn't pointed near where we want, don't fire
			if (getGunHeat() == 0 && Math.abs(getGunTurnRemaining()) < 10)
				setFire(firePower);
		}

	}

	public class Radar implements RobotPart {
		public void init() { 
			setAdjustRadarForGunTurn(true); 
			setAdjustRadarForRobotTurn(true); 
			setTurnRadarRight(Double.POSITIVE_INFINITY);
		}

	public void move() {
		if (enemy.none())
			setTurnRadarRight(Double.POSITIVE_INFINITY);
	
		else {

			double absoluteBearing = getHeadingRadians()
					+ Math.toRadians(enemy.getBearing());
			double radarTurn = Utils.normalRelativeAngle(absoluteBearing
					- getRadarHeadingRadians());
			// An extra arc past the enemy, capped at 45 degrees, so the radar overshoots and the
			// enemy stays inside each sweep.
			double arcToScan = Math.min(Math.atan(36 / enemy.getDistance()),
					Math.PI / 4);

			radarTurn += (radarTurn >= 0 ? arcToScan : -arcToScan);
			setTurnRadarRightRadians(radarTurn); 
		}
	}

	public boolean shouldTrack(ScannedRobotEvent evt) { 	
		// The radar switches to a new robot only if it is more than 70 closer than the current
		// one.
		if (enemy.none()
				|| (evt.getDistance() < enemy.getDistance() - 70)
				|| evt.getName().equals(enemy.getName()))
			return true;
		else 
			return false;
	}

	public boolean wasTracking(RobotDeathEvent evt) { 
		return evt.getName().equals(enemy.getName());
	}
}

public interface RobotPart {
	public void init();
	public void move();
}

/**
 * A state machine that turns to an axis, drives to a wall and turns right, then alternates
 * following walls and turning corners. Each state waits until the previous command has finished.
 */
public class Walls implements RobotPart {
	static final int TURN_TO_WALL = 1;
	static final int MOVE_TO_WALL = 2;
	static final int TURN_RIGHT = 3;
	static final int FOLLOW_WALL = 4;
	static final int TURN_CORNER = 5;
	int state;
	double moveAmount;

	public void init() {
		moveAmount = Math.max(getBattleFieldWidth(), getBattleFieldHeight());
		// Aligns the heading to a multiple of 90, so a heading of 100 turns left 10 to 90.
		setTurnLeft(getHeading() % 90);
		state = TURN_TO_WALL;
	}

	public void move() { 
		switch (state) {
		case TURN_TO_WALL:
			if (getTurnRemaining() == 0) {
				setAhead(moveAmount);
				state = MOVE_TO_WALL;
			}
			break;
		case MOVE_TO_WALL:
			if (getDistanceRemaining() == 0) {
				setTurnRight(90);
				state = TURN_RIGHT;
			}
			break;
		case TURN_RIGHT:
			if (getTurnRemaining() == 0) {
				setAhead(moveAmount);
				state = FOLLOW_WALL;
			}
			break;
		case FOLLOW_WALL:
			if (getDistanceRemaining() == 0) {
				setTurnRight(90);
				state = TURN_CORNER;
			}
			break;
		case TURN_CORNER:
			if (getTurnRemaining() == 0) {
				setAhead(moveAmount);
				state = FOLLOW_WALL;
			}
			break;
		default:
			out.println("illegal state");
			break;
		}
	}
}
}
