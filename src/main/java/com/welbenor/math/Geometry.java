/*
 * Axis-aligned box tests on Coordinate values, where each box is a center plus a full width and
 * height: contains checks a point against a box, and intersection checks two boxes for overlap.
 */
package com.welbenor.math;

import com.welbenor.datastruct.Coordinate;

public class Geometry 
{
	public static boolean contains(Coordinate containerSize, Coordinate containerCenter, Coordinate containee)
	{
		return contains(containerSize, containee.sub(containerCenter));
	}
	/**
	 * The offset is relative to the box center, and each axis allows up to half the size either
	 * way, inclusive; with size (4, 4), an offset of (2, -1) is inside and (2.5, 0) is outside.
	 */
	public static boolean contains(Coordinate containerSize, Coordinate containeeOffset)
	{
		boolean ret = true;
		if(containeeOffset.getX() < -(containerSize.getX()/2) || containeeOffset.getX() > (containerSize.getX()/2))
			ret = false;
		if(containeeOffset.getY() < -(containerSize.getY()/2) || containeeOffset.getY() > (containerSize.getY()/2))
			ret = false;
		return ret;
	}
	
	public static boolean intersection(Coordinate center1, Coordinate size1, Coordinate center2, Coordinate size2)
	{
		boolean ret = false;
		double b1MinX, b1MaxX, b1MaxY, b1MinY;
		double b2MinX, b2MaxX, b2MaxY, b2MinY;
		b1MinX = center1.getX()-size1.getX()/2;
		b1MaxX = center1.getX()+size1.getX()/2;
		b1MaxY = center1.getY()+size1.getY()/2;
		b1MinY = center1.getY()-size1.getY()/2;
		b2MinX = center2.getX()-size2.getX()/2;
		b2MaxX = center2.getX()+size2.getX()/2;
		b2MaxY = center2.getY()+size2.getY()/2;
		b2MinY = center2.getY()-size2.getY()/2;
		
		// Strict comparisons mean boxes that only share an edge do not intersect: b1 spanning x 0
		// to 4 and b2 spanning 4 to 6 fail every clause.
		if(	(b2MinX > b1MinX && b2MinX < b1MaxX) || (b2MaxX > b1MinX && b2MaxX < b1MaxX) || (b2MinX <= b1MinX && b2MaxX >= b1MaxX) || (b2MinX > b1MinX && b2MaxX < b1MaxX))
		{
			if((b2MinY > b1MinY && b2MinY < b1MaxY) || (b2MaxY > b1MinY && b2MaxY < b1MaxY) || (b2MinY <= b1MinY && b2MaxY >= b1MaxY) || (b2MinY > b1MinY && b2MaxY < b1MaxY))
			{
				ret = true;
			}
		}
		return ret;
	}
}
