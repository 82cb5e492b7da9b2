/*
 * A pair of doubles used as a point or a size, with a subtraction that returns a new pair.
 */
package com.welbenor.datastruct;

public class Coordinate
{
	double x;
	double y;
	public Coordinate(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	public double getX()
	{
		return x;
	}
	public double getY()
	{
		return y;
	}
	/**
	 * Returns this coordinate less the other.
	 */
	public Coordinate sub(Coordinate other)
	{
		return new Coordinate(x - other.x, y - other.y);
	}
}
