/*
 * Stand-in for the arity expression library, which no registry serves. It translates the
 * calculator's syntax for exp4j, which does the arithmetic: the keypad's signs, √, ln and log in
 * base 10, postfix ! and % (per cent), degree forms of the trig functions, and division by zero as
 * Infinity.
 */
package org.javia.arity;

import java.util.function.DoubleUnaryOperator;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

public class Symbols {

	private static final int PRECEDENCE_POSTFIX = Operator.PRECEDENCE_POWER + 1;

	private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
		@Override
		public double apply(double... args) {
			return args[0] / args[1];
		}
	};

	private static final Operator PERCENT = new Operator("%", 1, true, PRECEDENCE_POSTFIX) {
		@Override
		public double apply(double... args) {
			return args[0] / 100;
		}
	};

	private static final Operator FACTORIAL = new Operator("!", 1, true, PRECEDENCE_POSTFIX) {
		@Override
		public double apply(double... args) {
			if (args[0] < 0 || args[0] != Math.floor(args[0])) {
				return Double.NaN;
			}
			double result = 1;
			for (int i = 2; i <= args[0] && !Double.isInfinite(result); i++) {
				result *= i;
			}
			return result;
		}
	};

	private static final Function[] FUNCTIONS = {
		function("log", Math::log10),
		function("ln", Math::log),
		function("sind", x -> Math.sin(Math.toRadians(x))),
		function("cosd", x -> Math.cos(Math.toRadians(x))),
		function("tand", x -> Math.tan(Math.toRadians(x))),
		function("asind", x -> Math.toDegrees(Math.asin(x))),
		function("acosd", x -> Math.toDegrees(Math.acos(x))),
		function("atand", x -> Math.toDegrees(Math.atan(x))),
	};

	private static Function function(String name, DoubleUnaryOperator operation) {
		return new Function(name) {
			@Override
			public double apply(double... args) {
				return operation.applyAsDouble(args[0]);
			}
		};
	}

	public double eval(String expression) throws SyntaxException {
		String text = expression.replace('\u00d7', '*').replace('\u00f7', '/').replace('\u2212', '-')
				.replace("\u221a", "sqrt");
		try {
			return new ExpressionBuilder(text).operator(DIVIDE, PERCENT, FACTORIAL).functions(FUNCTIONS)
					.build().evaluate();
		} catch (RuntimeException e) {
			throw new SyntaxException("Cannot evaluate " + expression, e);
		}
	}
}
