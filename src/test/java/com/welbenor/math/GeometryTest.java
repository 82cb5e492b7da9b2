/*
 * Checks Geometry's point and box tests on small cases, including boxes that only touch.
 */
package com.welbenor.math;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welbenor.datastruct.Coordinate;

import org.junit.Test;

public class GeometryTest
{
	static Coordinate at(double x, double y)
	{
		return new Coordinate(x, y);
	}

	@Test
	public void containsChecksAPointAgainstABoxAroundTheOrigin()
	{
		// A box of size (4, 4) around the origin holds (1, -2) but not (3, 0); with a third
		// argument the box sits at (5, 5), and (6, 4) lies inside it.
		assertTrue(Geometry.contains(at(4, 4), at(1, -2)));
		assertFalse(Geometry.contains(at(4, 4), at(3, 0)));
		assertTrue(Geometry.contains(at(4, 4), at(5, 5), at(6, 4)));
	}

	@Test
	public void intersectionFindsOverlapsIncludingSharedEdges()
	{
		assertTrue(Geometry.intersection(at(0, 0), at(2, 2), at(1, 1), at(2, 2)));
		assertTrue(Geometry.intersection(at(0, 0), at(2, 2), at(0, 0), at(2, 2)));
		// Boxes of width 2 at x 0 and x 1 overlap, while boxes at x 0 and x 2 only meet at an edge
		// and count as apart.
		assertTrue(Geometry.intersection(at(0, 0), at(2, 2), at(1, 0), at(2, 2)));
		assertFalse(Geometry.intersection(at(0, 0), at(2, 2), at(2, 0), at(2, 2)));
		assertFalse(Geometry.intersection(at(0, 0), at(2, 2), at(5, 5), at(2, 2)));
	}
}
