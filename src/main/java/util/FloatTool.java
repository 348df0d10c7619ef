package util;

import java.util.ArrayList;
import java.util.List;

public class FloatTool {

	//GEOGRAPHIC DISTANCE
	//Compute the geographic distance in meters from a start point (given in decimal degress latitude and longitude)
	//Return value: The distance in meters
	public static double geographicDistance(final double lat1,final double lng1,final double lat2,final double lng2)
		{
			// theta is the longitude difference in degrees. The spherical law of cosines below
			// turns it into the central angle between the two points.
			final double theta=lng1-lng2;
			double distance=Math.sin(Math.toRadians(lat1))*Math.sin(Math.toRadians(lat2))+Math.
					cos(Math.toRadians(lat1))*Math.cos(Math.toRadians(lat2))*Math.cos(Math.toRadians(theta));
			// keep rounding errors inside the domain of acos
			distance=Math.toDegrees(Math.acos(Math.min(1.0,Math.max(-1.0,distance))));
			// Converts degrees of arc to meters: 60 nautical miles per degree, 1.1515 statute
			// miles per nautical mile, 1609.344 m per mile, so 1 degree ≈ 111,190 m.
			return 60*distance*1.1515*1609.344;
		}

	//GEOGRAPHIC!
	public static double addLat(final double lat,final double lng,final double dist)
		{
			// dist must be in kilometres to match this radius. For example, dist 6.378 is 0.001
			// rad, about 0.0573 degrees of latitude.
			final double r_earth=6378;
			return lat+(dist/r_earth)*(180/Math.PI);
		}

	//GEOGRAPHIC!
	public static double addLng(final double lat,final double lng,final double dist)
		{
			final double r_earth=6378;
			// A degree of longitude shrinks with cos(lat), so at 60° the same dist shifts twice as
			// far in degrees. At ±90° the divisor is zero.
			return lng+((dist/r_earth)*(180/Math.PI))/Math.cos(lat*Math.PI/180);
		}

	//Fix the approximation error of a float value for a given power (11.808610002654834 with power = 1000 give 11.809)
	public static double fix(final double value,final double power)
		{
			double local=value*power;
			// The int cast truncates toward zero, so adding ±0.5 first rounds half away from zero.
			// Example: 11808.61+0.5 gives 11809, then /1000 gives 11.809. A product beyond the int
			// range clamps to Integer.MAX_VALUE or MIN_VALUE.
			if (local>0)
				local+=0.5;
			else
				local-=0.5;
			return ((int)local)/power;
		}

	//GEOMETRIC!
	//Check if two float values are near according to some difference (difference is positive, example 0.5)
	public static boolean near(final double x,final double y,final double difference)
		{
			// The comparison is strict: a gap exactly equal to difference counts as not near, and
			// difference 0 never matches.
			if (x>y)
				return ((x-y)<difference);
			else
				return ((y-x)<difference);
		}

	//GEOMETRIC LINEAR!
	//Give the proportion that a mapped coordinate is in the middle of an original positive coordinate,
	//given as an integer between 1 and 1000 with 1 digit below comma.
	//Return -1 when it is not proportional enough.
	public static double proportion(final double x1,final double y1,final double x2,final double y2)
		{
			// Ratios are in per mille. x1=200, x2=100 gives 500, returned as 50.0. A zero x1 or y1
			// yields Infinity or NaN, which ends in -1.
			final double hor=(x2/x1)*1000;
			final double ver=(y2/y1)*1000;
			if (near(hor,ver,0.5))
				return ((int)(hor+0.5)*1.0)/10;
			return -1;
		}

	//given an integer number val, return the brazilian portuguese ordinal
	public static String ordinal(int val,boolean masculino)
		{
			// The tens word comes first, then the unit word, joined by a space. For example, 42
			// masculine gives "quadragésimo segundo". Only 1..99 are spelled in full.
			List<String> result=new ArrayList<String>();
			if (val>=60)
				if (val>=80)
					if (val>=90)
						{
							if (masculino)
								result.add("nonagésimo");
							else
								result.add("nonagésima");
							val=val-90;
						}
					else
						{
							if (masculino)
								result.add("octogésimo");
							else
								result.add("octogésima");
							val=val-80;
						}
				else if (val>=70)
					{
						if (masculino)
							result.add("setuagésimo");
						else
							result.add("setuagésima");
						val=val-70;
					}
				else
					{
						if (masculino)
							result.add("sexagésimo");
						else
							result.add("sexagésima");
						val=val-60;
					}
			else if (val>=40)
				if (val>=50)
					{
						if (masculino)
							result.add("quinquagésimo");
						else
							result.add("quinquagésima");
						val=val-50;
					}
				else
					{
						if (masculino)
							result.add("quadragésimo");
						else
							result.add("quadragésima");
						val=val-40;
					}
			else if (val>=20)
				if (val>=30)
					{
						if (masculino)
							result.add("trigésimo");
						else
							result.add("trigésima");
						val=val-30;
					}
				else
					{
						if (masculino)
							result.add("vigésimo");
						else
							result.add("vigésima");
						val=val-20;
					}
			else if (val>=10)
				{
					if (masculino)
						result.add("décimo");
					else
						result.add("décima");
					val-=10;
				}
			// For inputs under 100, val is now 0..9. A 0 adds nothing, so 20 gives just
			// "vigésimo".
			if (masculino)
				switch (val)
					{
						case 1:
							result.add("primeiro");
							break;
						case 2:
							result.add("segundo");
							break;
						case 3:
							result.add("terceiro");
							break;
						case 4:
							result.add("quarto");
							break;
						case 5:
							result.add("quinto");
							break;
						case 6:
							result.add("sexto");
							break;
						case 7:
							result.add("sétimo");
							break;
						case 8:
							result.add("oitavo");
							break;
						case 9:
							result.add("nono");
							break;
					}
			else
				switch (val)
					{
						case 1:
							result.add("primeira");
							break;
						case 2:
							result.add("segunda");
							break;
						case 3:
							result.add("terceira");
							break;
						case 4:
							result.add("quarta");
							break;
						case 5:
							result.add("quinta");
							break;
						case 6:
							result.add("sexta");
							break;
						case 7:
							result.add("sétima");
							break;
						case 8:
							result.add("oitava");
							break;
						case 9:
							result.add("nona");
							break;
					}
			StringBuilder buffer=new StringBuilder();
			// The list is empty only when the input was below 1.
			if (result.isEmpty())
				if (masculino)
					buffer.append("zerésimo");
				else
					buffer.append("zerésima");
			else
				for (String i : result)
					{
						if (buffer.length()>0)
							buffer.append(" ");
						buffer.append(i);
					}
			return buffer.toString();
		}
}
