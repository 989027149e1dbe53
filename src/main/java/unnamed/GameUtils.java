/*
 * Static helpers for the game: clamps and sign tests, wrapping and modulo for doubles and ints, a
 * per-frame easing step, random ints from one shared generator, and a string split built on a
 * token scanner.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Static tool methods
 */
public final class GameUtils {

	private GameUtils() {
		}
	
	private static final Random random= new Random();
	private static final Calendar calendar= Calendar.getInstance();
	private static final Date now= new Date();
	
	public static int randomInt( int maxNumber ) { // Returns a number smaller than maxNumber
		return maxNumber==0 ? 0 : Math.abs(random.nextInt()) % maxNumber ;
		}
	
	public static int sign( double n ) { return n<0 ? -1 : n>0 ? 1 : 0; }
    
    public static double clampDouble( double min , double n , double max ) {
		return n<min ? min : n>max ? max : n ;
		}
	
	public static double wrapPositive(double n, double wrap) {
		double m = modulo(n, wrap);
		while (m < 0) m += wrap;
		return m;
		}

	/**
	 * Truncates the quotient toward zero, so the result takes the sign of n: modulo(-7.5, 5) gives
	 * x=-1.5, (int)x=-1 and -7.5+5 = -2.5, which wrapPositive then raises to 2.5.
	 */
	public static double modulo(double n, double wrap) {
		double x= n / wrap ;
		return ( n - ( ((int)x)*wrap ) );
		}

	/**
	 * Returns null once offset reaches the end, which ends the split loop, and an empty string
	 * when the separator sits right at offset.
	 */
	private static String nextToken( String source , String sep , int offset ) {
		String text;
		if ( offset>=source.length() ) text= null; else {
			int i= source.indexOf( sep , offset );
			if ( i<0 ) i= source.length();
			text= ( i==offset ) ? "" : source.substring( offset , i );
			}
		return text;
		}

	/**
	 * Splits a string at each occurrence of a separator; empty parts are dropped.
	 * 
	 * @param source The source
	 * @param sep The separator
	 * @param trimmed whether or not to trim the parts
	 * @return array of strings
	 */
	public static String[] split( String source , String sep , boolean trimmed ) {
		int i=0 ; String s;
		Vector vector= new Vector();
		while ( ( s=nextToken(source,sep,i) ) != null ) {
			// Skips past the token and the separator: for "a;;b" with ";" the offsets run 0, 2, 3,
			// 5, giving "a", "", "b" and then null, so the result is {"a","b"}.
			i+= s.length() + sep.length();
			if ( trimmed ) s= s.trim();
			if ( s.length()>0 ) vector.addElement( s );
			}
		String[] strings= new String[ vector.size() ];
		vector.copyInto( strings );
		return strings;
		}

	public final static double approach( double source, double value , double frames ) {
		return approachWithThreshold( source , value , frames , 0.1 );
	}

	public final static double approachWithThreshold( double source, double dest, double factor , double threshold ) { 
		double diff= dest-source ;
		if ( diff!=0 ) {
			// Moves a 1/factor share of the remaining gap and snaps to dest once that step is
			// smaller than threshold: 0 toward 10 with factor 3.3 gives about 3.03.
			diff/=factor;
			source= ( diff<threshold && diff>-threshold ) ? dest : diff+source;
			}
		return source;
		}

	public final static void addAll( Vector source , Vector target ) {
		for (int i=0; i<source.size(); i++)
			target.addElement( source.elementAt(i) );
		}

	public static int clampInt( int min , int value , int max ) {
		return value<min ? min : value>max ? max : value ;
		}

  	public static int positiveMod( int n , int base ) { // caution: returns nonnegative
        // Java's % keeps the dividend's sign: -7 % 5 is -2, which the loop raises to 3.
        int o= n%base;
        while ( o<0 ) o+=base;
        return o;
  		}
  	
  	public static int randomRange( int min , int maxExcl ) {
		return randomInt(maxExcl-min)+min;
		}

	}
