/*
 * Base for functions whose arguments are all evaluated before the call, plus name lookup and
 * startup registration of every built-in. The static block constructs one instance per name, and
 * each Function constructor appends itself to the shared functions list, so findFunction searches
 * these together with if, while and for, which Function registers. A call node comes from
 * createCall; at evaluation, evaluate turns each argument Expression into a value and hands the
 * array to the subclass's invoke.
 */
package org.zennenor.util.expr;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.zennenor.util.misc.Values;

public abstract class BuiltinFunction extends Function {
	
	/**
	 * Linear search in registration order: the first name match wins, so a later duplicate name is
	 * never found, and an unknown name gives null.
	 */
	public static Function findFunction(String name) {
		for(int i = 0; i < functions.size(); i++) {
			Function f = (Function)functions.get(i);
			if(f.getName().equals(name)) {
				return f;
			}
		}
		
		return null;
	}
	
	public static List getFunctions() {
		return functions;
	}
	
	public BuiltinFunction(String name) {
		super(name);
	}
	
	public final MarkerNode createCall(Expression args[]) {
		return new FunctionNode(this, args);
	}
	
	/**
	 * Arguments are evaluated eagerly, left to right, even ones the function may not use.
	 */
	public final Object evaluate(Expression args[], ParsedExpression p) {
		Object args2[] = new Object[args.length];
		for(int i = 0; i < args.length; i++) {
			args2[i] = args[i].evaluate(p);
		}
		
		return invoke(args2);
	}
	
	public final double evaluateNumber(Expression args[], ParsedExpression p) {
		Object value;
		// Any non-Number result, e.g. a String, counts as 0.0.
		if((value = evaluate(args, p)) instanceof Number) {
			return ((Number)value).doubleValue();
		} else {
			return 0.0D;
		}
	}
	
	public abstract Object invoke(Object aobj[]);
	
	public double invokeNumber(Object args[]) {
		return Values.toDouble(invoke(args));
	}
	
	/**
	 * Boxes each double as a Double so that callers with plain numbers can reuse the Object form
	 * of invoke.
	 */
	public double invoke(double args[]) {
		Object args2[] = new Object[args.length];
		for(int i = 0; i < args.length; i++) {
			args2[i] = new Double(args[i]);
		}
		
		return Values.toDouble(invoke(args2));
	}
	
	static Calendar calendar;
	static DateFormat dateFormat;
	static SimpleDateFormat sdf;
	static String text;
	
	static {
		new MaxFunction("max");
		new MinFunction("min");
		new FormatFunction("toString");
		new ConcatFunction("concat");
		new ReplaceFirstFunction("replaceFirst");
		new ReplaceAllFunction("replaceAll");
		new SubstringFunction("substring");
		calendar = Calendar.getInstance();
		// Short date and short time style for the default locale; like the other static fields
		// here, it is shared by all instances.
		dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		sdf = null;
		text = null;
		new LengthFunction("length");
		new CompareFunction("compare");
		new IndexOfFunction("indexOf");
		new MatchesFunction("matches");
		new EndsWithFunction("endsWith");
		new StartsWithFunction("startsWith");
		new LastIndexOfFunction("lastIndexOf");
		new NowFunction("now");
		new ToDateFunction("toDate");
		new ToNumberFunction("toNumber");
		new Atan2Function("atan2");
		new HypotFunction("hypot");
		new RandomFunction("random");
		new ClampFunction("clamp");
		new AbsFunction("abs");
		new AcosFunction("acos");
		new ArcSineFunction("asin");
		new ArcTangentFunction("atan");
		new CeilingFunction("ceil");
		new CosineFunction("cos");
		new ExponentialFunction("exp");
		new FloorFunction("floor");
		new NaturalLogFunction("log");
		new RintFunction("rint");
		new RoundFunction("round");
		new SineFunction("sin");
		new SquareRootFunction("sqrt");
		new TangentFunction("tan");
		new YearFunction("year");
		new MonthFunction("month");
		new DayOfMonthFunction("dayOfMonth");
		new DayOfWeekFunction("dayOfWeek");
		new HourFunction("hour");
		new MinuteFunction("minute");
		new SecondFunction("second");
		new MillisecondFunction("millisecond");
	}
}
