/*
 * Defines the named functions that expressions can call, and the evaluation paths those functions
 * share. Each concrete function is an anonymous subclass built once in the static initializer.
 * find looks one up by name in knownFunctions. A call arrives either as evaluated Object arguments
 * through eval(Object[]) or, from numeric call sites, as primitive doubles through evalDoubles.
 * The nested DoubleFunction, UnaryDoubleFunction, BinaryDoubleFunction and DateFunction classes
 * route both paths to one typed evalDouble or evalDate method. The date functions share one static
 * Calendar, and toDate shares a cached pattern and format, so each of these calls writes that
 * shared state before reading it.
 */
package org.zennenor.util.expr;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.zennenor.util.misc.Converter;

/**
 * function for expressions
 */
 
public abstract class Function extends ControlFunction 
{

	/**
	 * Linear search using case-sensitive String.equals on each function's name. The first match in
	 * list order wins, so a later entry with a duplicate name is never returned. An unknown name
	 * returns null, which callers must check.
	 */
	public static ControlFunction find(String sName)
	{
		for( int i = 0; i < knownFunctions.size(); i++ ) {
			ControlFunction fun = ( (ControlFunction) knownFunctions.get(i) );			
			
			if( fun.getName().equals(sName) ) {
				return fun;
			}
		}	
	
		return null;
	}

	/**
	 * Returns the knownFunctions reference directly without copying it here, so any change made
	 * through the result is what find will search.
	 */
	public static List availableFunctions()
	{
		return knownFunctions;
	}


	
	public Function(String sName) { super(sName); }
	
	/**
	 * Wraps this function and its argument nodes in a FunctionNode, which later picks the object
	 * or the double path.
	 */
	public ParameterNode makeNode(EvaluationNode[] args) {
		return new FunctionNode(this, args);
	}
	
	/**
	 * Evaluates every argument node eagerly and in order against the same expression before the
	 * function runs, so every argument is computed even if the function ignores it. A new array is
	 * allocated on each call.
	 */
	public Object eval(EvaluationNode[] nodes,ParsedExpression expression) 
	{
		Object[] aArgs = new Object[nodes.length];
		for( int i = 0; i < nodes.length; i++ ) {
			aArgs[i] = nodes[i].eval(expression);
		}

		return eval(aArgs);
	}
	/**
	 * Uses the same eager argument evaluation as eval, but finishes through evalDouble(Object[])
	 * so numeric subclasses can avoid boxing their result.
	 */
	public double evalDouble(EvaluationNode[] nodes,ParsedExpression expression) 
	{
		Object[] aArgs = new Object[nodes.length];
		for( int i = 0; i < nodes.length; i++ ) {
			aArgs[i] = nodes[i].eval(expression);
		}

		return evalDouble(aArgs);
	}


	/**
	 * Object-level entry point, receiving already evaluated arguments that may be of mixed types;
	 * DoubleFunction implements it by delegating to evalDouble.
	 */
	public abstract Object eval(Object[] values);

	
	public double evalDouble(Object[] values) 
	{
		return Converter.toDouble(eval(values));
	}
	/**
	 * Default primitive path, which FunctionNode uses when every argument is typed Double. It
	 * boxes each value into a Double, evaluates on objects and converts back, so functions without
	 * their own override pay one box per argument.
	 */
	public double evalDoubles(double[] values) 
	{
		Object[] objs = new Object[values.length];
		
		for( int i = 0; i < values.length; i++ ) {			
			objs[i] = new Double(values[i]);
		}
		
		return Converter.toDouble(eval(objs));
	}

	/** calendar shared by the date functions */
	static Calendar calendar = Calendar.getInstance();

	/** formats used by toDate */
	static DateFormat defaultFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.SHORT);
	
	/**
	 * lastDateFormat and lastPattern form a one-entry cache for toDate. Both stay null until the
	 * first two-argument text call, and the format is rebuilt only when the requested pattern
	 * differs from lastPattern.
	 */
	static SimpleDateFormat lastDateFormat = null;
	static String lastPattern = null;
	
	/** maximum value */
	static {
		 // Each new expression below builds one named function as an anonymous subclass when the
		 // class initializes. The block keeps no reference to them itself, and find reaches
		 // functions only through knownFunctions.
		 new Function("max") {
			public Class getType() {
				return Comparable.class;
			}
			
			// Keeps the first argument as the running maximum and replaces it only on a strictly
			// greater value, so among equal values the earliest wins. For example, (3, 7, 7)
			// returns the first 7. The arguments must be mutually comparable, or the cast or
			// compareTo throws.
			public Object eval(Object[] values)
			{
				if( values == null || values.length == 0 ) {
					return null;			
				}
				
				Comparable cmax = (Comparable) values[0];
				
				// A ClassCastException ends the scan and goes on to the caller.
				try {
			
					for( int i = 1; i < values.length; i++ ) {
						if( cmax.compareTo((Comparable) values[i]) < 0 ) {
							cmax = (Comparable) values[i]; 
						}
					}
				}
				catch( ClassCastException ce ) {
					throw ce;
				}
					
				return cmax;
			}		
			
			// Primitive form of the same strict-greater scan; for example, (2, 9, 4) gives 9.
			// Because comparisons with NaN are false, a leading NaN is kept and a later NaN is
			// skipped: (NaN, 1) returns NaN.
			public double evalDoubles(double[] values) 
			{
				if( values == null || values.length == 0 ) {
					return Double.MIN_VALUE;			
				}
				
				double max = values[0];
				
				for( int i = 1; i < values.length; i++ ) {
					if( max < values[i] ) {
						max = values[i]; 
					}
				}
					
				return max;
			}
	  	};


		/** minimum value */
		new Function("min") {
			public Class getType() {
				return Comparable.class;
			}
			
			// Mirror of max using a strictly-smaller test, so the earliest of equal minima is
			// kept. Arguments of incomparable types throw ClassCastException to the caller.
			public Object eval(Object[] values)
			{
				if( values == null || values.length == 0 ) {
					return null;			
				}
				
				Comparable min = (Comparable) values[0];
				
				try {
			 	
					for( int i = 1; i < values.length; i++ ) {
						if( min.compareTo((Comparable) values[i]) > 0 ) {
							min = (Comparable) values[i];
						}
					}
				}
				catch( ClassCastException ce ) {
					throw ce;
				}
					
				return min;
			}
			
			// For example, (5, -1, 3) returns -1; an empty or null array yields Double.MAX_VALUE.
			public double evalDoubles(double[] values) 
			{
				if( values == null || values.length == 0 ) {
					return Double.MAX_VALUE;			
				}
				
				double min = values[0];
				
				for( int i = 1; i < values.length; i++ ) {
					if( min > values[i] ) {
						min = values[i];
					}
				}
					
				return min;
			}
	  	};

	  	
		/** converts a number or date to text */
		new Function("toString") { 
			// Per-instance caches of the last number format and date format. A format is rebuilt
			// only when the requested pattern differs from the cached format's toPattern().
			DecimalFormat cachedNumberF;
			SimpleDateFormat cachedDateF;

			public Class getType() {
				return String.class;
			}
			
			// Returns "" for no arguments, and the plain conversion for one argument or a null
			// pattern. With a pattern, a Date is formatted by SimpleDateFormat and a Number by
			// DecimalFormat. For example, toString(3.14159, "0.00") gives 3.14 with the default
			// locale's decimal separator. Any other type ignores the pattern.
			public Object eval(Object[] values)
			{				
				if( values == null || values.length == 0 ) {
					return "";
				}
				else if(  values.length == 1 || values[1] == null ) {
					return Converter.toString(values[0]);
				}
				else {
					if( values[0] instanceof java.util.Date ) {
						if( cachedDateF == null || !cachedDateF.toPattern().equals(Converter.toString(values[1])) ) {
							cachedDateF = new SimpleDateFormat(Converter.toString(values[1]));
						}
					
						return cachedDateF.format(values[0]);
					}
					else if( values[0] instanceof Number ) {
						if( cachedNumberF == null || !cachedNumberF.toPattern().equals(values[1].toString()) ) {
							cachedNumberF = new DecimalFormat(values[1].toString());
						}
						
						return cachedNumberF.format(values[0]);
					}
					else {
						return Converter.toString(values[0]);
					}
				}
			}
	  	};

		/** concatenate values */
		new Function("concat") {
			public Class getType() {
				return String.class;
			}
			
			// Appends the Converter.toString form of each argument in order, with no separator.
			public Object eval(Object[] values)
			{
				if( values == null || values.length == 0 ) {
					return "";						
				}
				else if( values.length == 1 ) {
					return Converter.toString(values[0]);
				}
				else {
					StringBuilder sb = new StringBuilder(Converter.toString(values[0]));
			
					for( int i = 1; i < values.length; i++ ) {				
						sb.append(Converter.toString(values[i]));
					}
				
					return sb.toString();
				}
			}
	  	};


		/** replace the first regexp occurrence of a pattern with another one */
		new Function("replaceFirst") { 
			public Class getType() {
				return String.class;
			}
			
			// Requires exactly three arguments: text, regular expression and replacement; any
			// other count warns and returns "". The replacement may use $n group references, and
			// an invalid regex makes String.replaceFirst throw PatternSyntaxException out of eval.
			public Object eval(Object[] values)
			{				
				if( values == null || values.length != 3 ) {
					ParsedExpression.warning(null, "function {1} expects three and only three arguments.", getName());

					return "";
				}
	   			
	   			return 	Converter.toString(values[0]).replaceFirst(Converter.toString(values[1]),Converter.toString(values[2]));
			}
	  	};


		/** replace all regexp occurrences of a pattern with another one */
		new Function("replaceAll") { 
			public Class getType() {
				return String.class;
			}
			
			// Same contract as replaceFirst, but String.replaceAll replaces every non-overlapping
			// match.
			public Object eval(Object[] values)
			{				
				if( values == null || values.length != 3 ) {
					ParsedExpression.warning(null, "function {1} expects three and only three arguments.", getName());

					return "";
				}
	   			
	   			return 	Converter.toString(values[0]).replaceAll(Converter.toString(values[1]),Converter.toString(values[2]));
			}
	  	};


		/** get a substring from start to end or end of string */
		new Function("substring") { 
			public Class getType() {
				return String.class;
			}
			
			// The arguments are text, start and an optional end. A non-Number start counts as 0
			// and a non-Number end as the text length, and fractional indices are truncated by
			// intValue. A start outside the text returns "". An end past the text or negative is
			// pulled back to the length. An end not after start becomes start + 1:
			// substring("abcdef", 4, 2) gives "e".
			public Object eval(Object[] values)
			{
				if( values == null || values.length == 0 ) {
					return "";
				}
				
	   			String sString = Converter.toString(values[0]);
	   		  		  			
	   			if( values.length == 1 ) {
	   				return sString;
	   			}
	   			
	   			int nStart = ( values[1] instanceof Number ) ? ( (Number) values[1] ).intValue() : 0;
	   			
	   			if( sString.length() <= nStart || nStart < 0 ) {
					return "";
	   			}
	   			else if( values.length == 2 ) {
	   				return sString.substring(nStart);
	   			}
	   			else {
	   				int nEnd = ( values[2] instanceof Number ) ? ( (Number) values[2] ).intValue() : sString.length();

		   			if( sString.length() < nEnd || nEnd < 0 ) {
		   				nEnd = sString.length();
		   			}
	   			
	   				if( nStart >= nEnd ) {
	   					nEnd = nStart + 1;
	   				}
	   			
	   				return sString.substring(nStart,nEnd);
	   			}
			}
			
	  	};


		/** length of expr in chars */
		new Function("length") {
			public Class getType() {
				return Double.class;
			}			

			// Boxes the evalDouble result, so the object path also yields a Double count.
			public Object eval(Object[] values)
			{
				return evalDouble(values);
			}
			
			// Exactly one argument is required; the count is in UTF-16 chars of its converted
			// text.
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 1 ) {
					ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());
					
					return 0;
				}
				else {
					return Converter.toString(values[0]).length();
				}
	   			
			}

	  	};

		new BinaryDoubleFunction("compare") {
			
			// Numbers of different boxed classes are compared by double value. Other mixed classes
			// are compared by their converted strings, and same-class values by their own
			// compareTo. The result carries only a sign and is not limited to -1, 0 or 1: two
			// Strings "10" and "9" give '1' - '9' = -8.
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
					
					return 0;
				}
				else if( values[0] instanceof Number && values[1] instanceof Number && values[0].getClass() != values[1].getClass() ) {
					return Double.compare(((Number) values[0]).doubleValue(), ((Number) values[1]).doubleValue());
				}
				else if( values[0].getClass() != values[1].getClass() ) {
					return Converter.toString(values[0]).compareTo(Converter.toString(values[1]));
				}
				else {
					return (((Comparable) values[0]).compareTo(values[1]));
				}
			}
			
			// On the all-double path the sign is x - y, so compare(1, 3) gives -2.
			public double evalDouble(double x, double y)
			{
				return x-y;				
			}
		};

		/** index of the first argument in the second, starting at 0. -1 is failure */
		new BinaryDoubleFunction("indexOf") { 		
			// Argument order is needle first and text second. The result is the position of the
			// first argument's text within the second's, or -1 when it is absent.
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
					
					return 0;
				}
	   			else {
	   				return Converter.toString(values[1]).indexOf(Converter.toString(values[0]));
	   			}
			}
			
			// Both numbers become Double.toString text first. So indexOf(2, 12) searches for "2.0"
			// in "12.0" and gives 1, while indexOf(5, 2.5) searches for "5.0" in "2.5" and gives
			// -1.
			public double evalDouble(double x, double y)
			{
				return String.valueOf(y).indexOf(String.valueOf(x));
			}
	  	};

		
		new BinaryDoubleFunction("matches") { 		
			// Gives 1 only when the whole text of the second argument matches the first as a
			// regular expression, because String.matches anchors both ends; a partial match gives
			// 0. An invalid regex throws PatternSyntaxException.
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
					
					return 0;
				}
	   			else {
	   				return Converter.toString(values[1]).matches(Converter.toString(values[0])) ? 1 : 0;
	   			}
			}

			// Numbers become Double.toString text, so the '.' in a pattern such as "1.0" acts as a
			// regex wildcard rather than a literal point.
			public double evalDouble(double x, double y)
			{
				return String.valueOf(y).matches(String.valueOf(x)) ? 1 : 0;
			}
	  	};


		/** returns 1 if the second argument ends with the first. 0 else */
		new BinaryDoubleFunction("endsWith") { 
			// Suffix first, text second; both are converted to text before the test.
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
					
					return 0;
				}
	   			else {
	   				return Converter.toString(values[1]).endsWith(Converter.toString(values[0])) ? 1 : 0;
	   			}
			}

			// Compares Double.toString forms, so endsWith(5, 2.5) is 0 because "2.5" does not end
			// with "5.0".
			public double evalDouble(double x, double y)
			{
				return String.valueOf(y).endsWith(String.valueOf(x)) ? 1 : 0;
			}
	  	};

		/** returns 1 if the second argument starts with the first. 0 else */
		new BinaryDoubleFunction("startsWith") { 
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
					
					return 0;
				}
	   			else {
	   				// Prefix first, text second; both are converted to text before the test.
	   				return Converter.toString(values[1]).startsWith(Converter.toString(values[0])) ? 1 : 0;
	   			}
			}

			public double evalDouble(double x, double y)
			{
				// startsWith(1, 12) tests whether "12.0" starts with "1.0" and gives 0.
				return String.valueOf(y).startsWith(String.valueOf(x)) ? 1 : 0;
			}
	  	};

		
		/** last index of the first argument in the second, starting at 0. -1 is failure */
		new BinaryDoubleFunction("lastIndexOf") { 	
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());
					
					return 0;
				}
	   			else {
	   				// Position of the last occurrence of the first argument's text within the
	   				// second's, or -1 when it is absent.
	   				return Converter.toString(values[1]).lastIndexOf(Converter.toString(values[0]));
	   			}
			}

			public double evalDouble(double x, double y)
			{
				// lastIndexOf(1, 11) looks for "1.0" in "11.0" and gives 1.
				return String.valueOf(y).lastIndexOf(String.valueOf(x));
			}
	  	};

		
		/** current date, as double msec since 01.01.1970 */
		new Function("now") {
			public Class getType() {
				return Date.class;
			}

			// Both paths read the clock on every call, so two uses within one evaluation may
			// differ. The double path gives milliseconds since the epoch.
			public double evalDouble(Object[] values)
			{
				return Calendar.getInstance().getTimeInMillis();
			}
			
			public Object eval(Object[] values)
			{				
				return new java.util.Date();
			}
	  	};


		/** converts msec or text, parsed with the default or a given date pattern, to a date */
		new Function("toDate") {
			public Class getType() {
				return Date.class;
			}
			
			// No argument gives the current time, and a Number is taken as epoch milliseconds
			// truncated by longValue. Text is parsed with the shared short date-time default
			// format, or with a pattern given as the second argument. A parse failure warns and
			// falls back to the current time. Text with three or more arguments skips parsing and
			// also returns the current time.
			public Object eval(Object[] values)
			{								
				if( values == null || values.length == 0 ) {
					return new java.util.Date();
				}
				else if( values[0] instanceof Number ) {
					return new java.util.Date(((Number) values[0]).longValue());
				}
				else {
					try {
						if( values.length == 1 ) {
							return defaultFormat.parseObject(Converter.toString(values[0]));
						}
						else if( values.length == 2 ) {
							String sDatePattern = Converter.toString(values[1]);
							
							// Rebuilds the shared format only when the pattern changes, so
							// alternating between two patterns rebuilds it on every call.
							if( lastPattern == null || !lastPattern.equals(sDatePattern) ) {
								lastDateFormat = new SimpleDateFormat(sDatePattern);
								lastPattern = sDatePattern;
							}
	   				
	   						return lastDateFormat.parseObject(Converter.toString(values[0]));
						}
					}
					catch( ParseException pe ) {
						ParsedExpression.warning(null, "could not parse date {1}", values[0]);
					}			
				
					return new java.util.Date();
				}
			}

	  	};


	  	/** converts text to number */
		new Function("toNumber") {
			public Class getType() {
				return Number.class;
			}
			
			public double evalDouble(Object[] values)
			{
				if( values == null || values.length == 0 ) {
					return 0;
				}
				else if( values[0] instanceof java.util.Date ) {
					return ((java.util.Date) values[0]).getTime();
				}
				
				return Converter.toDouble(eval(values));
			}
			
			// A Number is returned as is, keeping its boxed class. One text argument is parsed by
			// Double.valueOf, which also accepts forms such as 1e3. With a second argument, a
			// DecimalFormat is built from that pattern on each call; its parse stops at the first
			// character it cannot use, so "12abc" gives 12, and it may return a Long or a Double.
			// Unparsable text warns and yields 0.
			public Object eval(Object[] values)
			{				
				if( values == null || values.length == 0 ) {
					return new Double(0);
				}
				if( values[0] instanceof java.util.Date ) {
					return new Double(((java.util.Date) values[0]).getTime());
				}
				else if( values[0] instanceof Number ) {
					return values[0];
				}
				else if( values.length == 1 ) {
					try {
						return Double.valueOf(Converter.toString(values[0]));						
					}
					catch( NumberFormatException ne ) {
						ParsedExpression.warning(null, "function {1} cannot convert parameter {2}.", new Object[]{getName(),Converter.toString(values[0])});
						
						return new Double(0);
					}	   			
				}
				else {
					DecimalFormat df = new DecimalFormat(Converter.toString(values[1]));
					
					try {
						return df.parse(Converter.toString(values[0]));
					}
					catch( ParseException pe ) {
						ParsedExpression.warning(null, "function {1} cannot convert parameter {2}.", new Object[]{getName(),Converter.toString(values[0])});
						
						return new Double(0);
					}					
				}
			}
	  	};


		new BinaryDoubleFunction("atan2") {			
			// Hands the first argument to Math.atan2 as its y and the second as its x, so atan2(1,
			// 0) is π/2.
			public final double evalDouble(double x,double y) { return Math.atan2(x,y); }
	  	};

		new BinaryDoubleFunction("hypot") {			
			// Computes √(x² + y²); for example, hypot(3, 4) = √(9 + 16) = 5.
			public final double evalDouble(double x,double y) { return Math.sqrt(x*x+y*y); }
	  	};


		/** random */
		new DoubleFunction("random") {
			// Reported as not pure, because each call returns a new Math.random value in [0, 1);
			// arguments are ignored.
			public boolean isPure() { return false; }
			public final double evalDouble(Object[] values) { return Math.random(); }
			public final double evalDoubles(double[] values) {  return Math.random(); }
	  	};

		/** clamp(x, xmin, xmax) */
		new DoubleFunction("clamp") {

			// Takes exactly three Number arguments, read as value, lower bound and upper bound. An
			// argument that is not a Number throws ClassCastException at the cast.
			public double evalDouble(Object[] values)
			{				
				if( values == null || values.length != 3 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());

					return 0;
				}
	   			
	   			return 	evalDoubles(new double[]{((Number) values[0]).doubleValue(),((Number) values[1]).doubleValue(),
		   							  ((Number) values[2]).doubleValue()});
			}
			
			public final double evalDoubles(double[] values) 
			{
				if( values == null || values.length != 3 ) {
					ParsedExpression.warning(null, "function {1} expects three and only two arguments.", getName());
					
					return 0;
				}
				
				// The lower bound is tested first, so clamp(-3, 0, 10) = 0, clamp(12, 0, 10) = 10
				// and clamp(5, 0, 10) = 5. If xmin exceeds xmax, a value below xmin still returns
				// xmin.
				return values[0] < values[1] ? values[1] : values[0] > values[2] ? values[2] : values[0];
			}
	  	};


		/** abs */
		new UnaryDoubleFunction("abs") {
			public final double evalDouble(double x) { return Math.abs(x); }
	  	};

		/** arccos */
		new UnaryDoubleFunction("acos") {			
			// Result in radians; arguments outside [-1, 1] give NaN.
			public final double evalDouble(double x) { return Math.acos(x); }
	  	};

		/** arcsin */
		new UnaryDoubleFunction("asin") {			
			public final double evalDouble(double x) { return Math.asin(x); }
	  	};

		/** arctan */
		new UnaryDoubleFunction("atan") {			
			public final double evalDouble(double x) { return Math.atan(x); }
	  	};

		/** ceil */
		new UnaryDoubleFunction("ceil") {
			public final double evalDouble(double x) { return Math.ceil(x); }
	  	};

		/** cos */
		new UnaryDoubleFunction("cos") {
			public final double evalDouble(double x) { return Math.cos(x); }
	  	};

		/** exp */
		new UnaryDoubleFunction("exp") {
			public final double evalDouble(double x) { return Math.exp(x); }
	  	};

		/** floor */
		new UnaryDoubleFunction("floor") {
			public final double evalDouble(double x) { return Math.floor(x); }
	  	};

		/* log */
		new UnaryDoubleFunction("log") {
			// Natural logarithm: log(0) is -Infinity and a negative argument gives NaN.
			public final double evalDouble(double x) { return Math.log(x); }
	  	};

		/** rint */
		new UnaryDoubleFunction("rint") {
			// Rounds halves to the even neighbour, so rint(2.5) is 2 and rint(3.5) is 4.
			public final double evalDouble(double x) { return Math.rint(x); }
	  	};

		/** round */
		new UnaryDoubleFunction("round") {
			// Math.round rounds halves upward and returns a long that widens to double, so
			// round(2.5) is 3 and round(-2.5) is -2.
			public final double evalDouble(double x) { return Math.round(x); }
	  	};
		
		/** sin */
		new UnaryDoubleFunction("sin") {
			public final double evalDouble(double x) { return Math.sin(x); }
	  	};

		/** sqrt */
		new UnaryDoubleFunction("sqrt") {			
			// A negative argument gives NaN.
			public final double evalDouble(double x) { return Math.sqrt(x);	}
	  	};

		/** tan */
		new UnaryDoubleFunction("tan") {
			
			public final double evalDouble(double x) { return Math.tan(x); }
	  	};
		
		/** year */
		new DateFunction("year") {
			public final double evalDate(Date date) 
			{ 
				// Each date function sets the shared static calendar and then reads one field, so
				// the setTime and get pair must stay together. Fields use the calendar's default
				// time zone.
				calendar.setTime(date);
				return calendar.get(Calendar.YEAR); 
			}
	  	};

	 /** month January = 0 */
		new DateFunction("month") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				return calendar.get(Calendar.MONTH); 
			}
		};

	/** day of month 1ster = 1 */
		new DateFunction("dayOfMonth") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				return calendar.get(Calendar.DAY_OF_MONTH); 
			}
		};

	/** day of week Sunday = 1 */
		new DateFunction("dayOfWeek") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				return calendar.get(Calendar.DAY_OF_WEEK); 
			}
		};

	/** hour of day starting 0 */
		new DateFunction("hour") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				// HOUR_OF_DAY runs from 0 to 23, unlike the 12-hour HOUR field.
				return calendar.get(Calendar.HOUR_OF_DAY); 
			}
		};

	/** minute of hour starting 0 */
		new DateFunction("minute") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				return calendar.get(Calendar.MINUTE); 
			}
		};
		
	/** second of minute starting 0 */
		new DateFunction("second") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				return calendar.get(Calendar.SECOND); 
			}
		};

	/** millisecond of second starting 0 */
		new DateFunction("millisecond") {
			public final double evalDate(Date date) 
			{ 
				calendar.setTime(date);
				return calendar.get(Calendar.MILLISECOND); 
			}
		};
	}

		
		/** functions of two double arguments */
		abstract static class BinaryDoubleFunction extends DoubleFunction {
		
			BinaryDoubleFunction(String sName) { super(sName); }

   			public abstract double evalDouble(double x,double y);
			
			/**
			 * Object path: casts both arguments to Number, so text or date arguments throw
			 * ClassCastException, and a wrong count warns and gives 0. compare, indexOf, matches,
			 * endsWith, startsWith and lastIndexOf override it to accept any type.
			 */
			public double evalDouble(Object[] values)
			{				
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());

					return 0;
				}
	   			
	   			return 	evalDouble(((Number) values[0]).doubleValue(),((Number) values[1]).doubleValue());
			}
			
			
			/**
			 * Primitive path, taken when FunctionNode finds both arguments typed Double.
			 */
			public double evalDoubles(double[] values)
			{				
				if( values == null || values.length != 2 ) {
					ParsedExpression.warning(null, "function {1} expects two and only two arguments.", getName());

					return 0;
				}
	   			
	   			return 	evalDouble(values[0],values[1]);
			}
		}
		
		abstract static class UnaryDoubleFunction extends DoubleFunction {

			UnaryDoubleFunction(String sName) { super(sName); }

   			public abstract double evalDouble(double x);
			
			public double evalDouble(Object[] values)
			{				
				if( values == null || values.length != 1 ) {
					ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());

					return 0;
				}
	   			
	   			// Casts the single argument to Number, so a text argument throws
	   			// ClassCastException.
	   			return 	evalDouble(((Number) values[0]).doubleValue());
			}

			public double evalDoubles(double[] values)
			{				
				if( values == null || values.length != 1 ) {
					ParsedExpression.warning(null, "function {1} expects one and only one argument.", getName());

					return 0;
				}
	   			
	   			return 	evalDouble(values[0]);
			}
		}
	
		/**
		 * Base for numeric functions. getType reports Double, so FunctionNode can choose the
		 * primitive path, and eval boxes the result of evalDouble. Subclasses supply both the
		 * object form and the primitive form.
		 */
		abstract static class DoubleFunction  extends Function {

			DoubleFunction(String sName) { super(sName); }

			public Class getType() {
				return Double.class;
			}			

			public Object eval(Object[] values)
			{
				return evalDouble(values);
			}

			public abstract double evalDouble(Object[] values);
			public abstract double evalDoubles(double[] values);
		}
		
		
		/** functions on dates msec starting 01.01.1970 */
		abstract static class DateFunction extends DoubleFunction {
			DateFunction(String s) { super(s); }
			public abstract double evalDate(Date date);

			public double evalDouble(Object[] values) 
			{
				if( values == null || values.length != 1 ) {
					ParsedExpression.warning(null, "function {1} expects one date argument.", getName());
					
					return 0;
				}
				
				// The argument is turned into a Date by Converter.toDate before evalDate reads its
				// field.
				return evalDate(Converter.toDate(values[0]));
			}
			
			public double evalDoubles(double[] values) 
			{
				if( values == null || values.length != 1 ) {
					ParsedExpression.warning(null, "function {1} expects one date argument.", getName());
					
					return 0;
				}
				
				// Takes the double as epoch milliseconds, truncated toward zero by the long cast;
				// for example, 1500.9 becomes 1500 ms.
				Date date = new java.util.Date((long) values[0]);
								
				return evalDate(date);
			}
		}

}
