package gkp;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

//The enemy being tracked, as last scanned
public class ScannedBotEvent {
	private double bearing, distance, energy, heading, velocity, x, y;
	private long time;
	private String name;

	public ScannedBotEvent() {
		reset();
	}

	//Keep the scan and where the enemy stood then
	public void update(ScannedRobotEvent evt, AdvancedRobot robot) {
		bearing = evt.getBearing();
		distance = evt.getDistance();
		energy = evt.getEnergy();
		heading = evt.getHeading();
		velocity = evt.getVelocity();
		name = evt.getName();
		double absBearing = Math.toRadians(robot.getHeading() + bearing);
		x = robot.getX() + Math.sin(absBearing) * distance;
		y = robot.getY() + Math.cos(absBearing) * distance;
		time = evt.getTime();
	}

	public void reset() {
		bearing = distance = energy = heading = velocity = x = y = 0;
		time = 0;
		name = "";
	}

	public boolean none() {
		return name.length() == 0;
	}

	public double getBearing() {
		return bearing;
	}

	public double getDistance() {
		return distance;
	}

	public double getEnergy() {
		return energy;
	}

	public double getHeading() {
		return heading;
	}

	public double getVelocity() {
		return velocity;
	}

	public String getName() {
		return name;
	}

	//Where the enemy will be at a game time if it keeps its heading and velocity
	public double getFutureX(long when) {
		return x + Math.sin(Math.toRadians(heading)) * velocity * (when - time);
	}

	public double getFutureY(long when) {
		return y + Math.cos(Math.toRadians(heading)) * velocity * (when - time);
	}
}
