package org.zennenor.util.expr;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * The abstract base class for functions used in expressions.
 * </p>
 * <p>
 * This is the abstract based class for functions used in expressions. A
 * single method of apply must be defined which returns the value of this
 * expression. The user may override the <code>getType()</code> method to
 * specify the return type of this function. Otherwise, the default
 * <code>java.lang.Object</code> will be used.
 * </p>
 * <p>
 * The constructor of these funcrion classes adds them to a list of
 * functions. The list of functions can be obtained by calling the
 * <code>getFunctions</code> method.
 * </p>
 * <p>
 * The method <code>findFunction</code> will find a function by name in the
 * default list of functions used by the <code>ParsedExpression</code>
 * class.
 * </p>
 */
public abstract class Function extends NamedElement
{

  /** The time associated with this expression. */
  static Calendar calendar;

  /** The date format for this expression. */
  static DateFormat dateFormat;

  /** The simple date format for this expression. */
  static SimpleDateFormat simpleDateFormat;

  /** The simple date format pattern. */
  static String dateFormatPattern;

  /**
   * Registers the default functions and initializes the shared date
   * formatting state.
   */
  static
  {
    // Each constructor adds itself to NamedElement.registry, so this order is the order
    // findFunction searches. The first entry with a given name wins.
    new MaxFunction("max");
    new MinFunction("min");

    new FormatFunction("toString");
    new ConcatFunction("concat");
    new ReplaceFunction("replaceFirst");
    new ReplaceAllFunction("replaceAll");
    new SubstringFunction("substring");

    // One calendar is created when the class loads and is shared by all functions.
    calendar = Calendar.getInstance();
    // SHORT date and time in the default locale. ToDateFunction parses single-argument calls with
    // it, so the accepted text varies by locale.
    dateFormat = SimpleDateFormat.getDateTimeInstance(
      SimpleDateFormat.SHORT,
      SimpleDateFormat.SHORT);
    // A null pattern makes ToDateFunction build its formatter on the first two-argument call.
    simpleDateFormat = null;
    dateFormatPattern = null;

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
    new HypotFunction("hypot"); // find length of hypotenuse
    new RandomFunction("random");
    new ClampFunction("clamp");
    new AbsFunction("abs");
    new AcosFunction("acos");
    new AsinFunction("asin");
    new AtanFunction("atan");
    new CeilFunction("ceil");
    new CosFunction("cos");
    new ExpFunction("exp");
    new FloorFunction("floor");
    new LogFunction("log");
    new RintFunction("rint");
    new RoundFunction("round");
    new SinFunction("sin");
    new SqrtFunction("sqrt");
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

  /**
   * Finds the function with the specified name in a list of default math
   * functions.
   * 
   * @param sz
   *          the name of the function.
   * 
   * @return the <code>Function</code> object.
   */
  public static NamedElement findFunction(String sz)
  {
    // Linear search over the shared registry, which also holds the keywords registered by
    // NamedElement. Returns null when no name matches.
    for (int i = 0; i < registry.size(); i++)
    {
      NamedElement e;
      if ((e = (NamedElement)registry.get(i)).getName().equals(sz))
      {
        return e;
      }
    }
    return null;
  }

  /**
   * Returns the list of default functions.
   * 
   * @return a list of <code>Function</code> objects.
   */
  public static List getFunctions()
  {
    // The live shared list is returned, so changes to it change lookups everywhere.
    return registry;
  }

  /**
   * Constructs a new <code>Function</code> object with the specified name.
   * 
   * @param sz
   *          the name of the function.
   */
  public Function(String sz)
  {
    super(sz);
  }

  /**
   * Instantiates a node with the specified parameters.
   * 
   * @param args
   *          a list of expression nodes.
   * 
   * @return a function node.
   */
  public final CallNode createNode(Expression[] args)
  {
    // Functions get FunctionCall nodes, whereas NamedElement defaults to KeywordCall.
    return new FunctionCall(this, args);
  }

  /**
   * Evaluates the list of expression elements passed in by the user,
   * returning a value that is the result of this call.
   * 
   * @param args
   *          a list of parameters for this function.
   * @param context
   *          the parsed expression which is being evaluated.
   * 
   * @return a value resulting from a function call on the result.
   */
  public final Object evaluate(Expression[] args, ParsedExpression context)
  {
    // Every argument is evaluated once, left to right, before apply sees any values. Only keywords
    // can skip or repeat an argument.
    Object[] list = new Object[args.length];
    for (int i = 0; i < args.length; i++)
    {
      list[i] = args[i].evaluate(context);
    }
    return this.apply(list);
  }

  /**
   * Evaluates the list of expression elements passed in by the user,
   * returning a value that is the result of this call. In this case
   * however, a double is always returned.
   * 
   * @param args
   *          a list of parameters for this function.
   * @param context
   *          the parsed expression which is being evaluated.
   * 
   * @return a value resulting from a function call on the result.
   */
  public final double evaluateDouble(Expression[] args,
    ParsedExpression context)
  {
    // The arguments are evaluated as in evaluate, and applyAsDouble converts the result, so a
    // date gives its milliseconds and numeric text its number.
    Object[] list = new Object[args.length];
    for (int i = 0; i < args.length; i++)
    {
      list[i] = args[i].evaluate(context);
    }
    return applyAsDouble(list);
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument.
   * 
   * @param list
   *          a list of arguments.
   * 
   * @return the result of the function.
   */
  public abstract Object apply(Object[] list);

  /**
   * Returns the result of the specified function applied to the specified
   * argument as a double.
   * 
   * @param list
   *          a list of arguments.
   * 
   * @return the result of the function as a double object.
   */
  public double applyAsDouble(Object[] list)
  {
    // By default the object result is converted with Conversions.asDouble. Subclasses that compute
    // doubles directly override this.
    return Conversions.asDouble(apply(list));
  }

  /**
   * Returns the result of the specified function applied to the specified
   * argument as a double.
   * 
   * @param list
   *          a list of arguments.
   * 
   * @return the result of the function as a double object.
   */
  public double applyNumeric(double[] list)
  {
    // Each double is boxed as a Double so that apply always receives Number values. For example,
    // [1.0, 2.0] becomes two Double objects.
    Object[] tmp = new Object[list.length];
    for (int i = 0; i < list.length; i++)
    {
      tmp[i] = new Double(list[i]);
    }
    return Conversions.asDouble(apply(tmp));
  }

}
