/*
 * Declares, as abstract methods, one check for each way a diagram can be rejected. Every method
 * returns void, and all but two take the names or labels of the elements involved;
 * defTransitionBadEnd and defTransitionBadEndParametrized take none. Err extends Exception and is
 * abstract, so a concrete subclass supplies the reports. The shown callers invoke these methods by
 * name, on an object of type Error, while building the state graph and parsing diamond labels.
 */
package ar.edu.veltarix.fceia.bottallo;

	/**
	 * The checks that a diagram can fail. Each one reports its failure and ends the program.
	 */
	abstract class Err extends Exception
	{
		/**
		 * Core calls it with the state name of a shape whose type reads as unknown.
		 */
		protected abstract void systemUnsupportedElement(String name);
		protected abstract void commonStateFailed(String s);
		protected abstract void tooManyDefaultTransitions(String s);
		protected abstract void statesOverlaping(String s, String t);
		protected abstract void manyRootStates(String s, String actual );
		protected abstract void stateWithDuplicatedTransition(String s, String label);
		protected abstract void stateOrWithoutDefaultTransition(String s);
		protected abstract void emptyReference(String s);
		protected abstract void referenceBorderMismatch(String ref, String real);
		protected abstract void ambiguousReference(String s);
		protected abstract void referenceWithoutFather(String s);
		protected abstract void referenceWithSubstates(String s, String father);
		/**
		 * Core calls this and the next three with the temporized state's name: when a limit reads
		 * NEGATIVE, when both limits are UNSET, or when the name or upper limit has bad syntax.
		 */
		protected abstract void temporizedLowLimit(String s);
		protected abstract void temporizedUpLimit(String s);
		protected abstract void temporizedWithoutTimeLimits(String s);
		protected abstract void temporizedBadSyntax(String s);
		protected abstract void temporizedTooManyTimeouts(String s);
		protected abstract void temporizedWithoutTimeout(String s);
		protected abstract void transitionWithoutStart(String t);
		protected abstract void transitionWithoutEnd(String t);
		protected abstract void defTransitionBadEnd();
		protected abstract void defTransitionBadEndParametrized();
		protected abstract void transitionScopeBadElements(String tl);
		protected abstract void transitionScopeNotDefined(String tl);
		protected abstract void transitionNonDeterminism(String ti, String tj, String scope);
		protected abstract void parametrizedUnmatchedNames(String father, String child);
		protected abstract void parametrizedUnmatchedVariables(String father, String child);
		protected abstract void parametrizedBadSyntax(String s);
		protected abstract void parametrizedBadFirst(String s);
		protected abstract void parametrizedBadLast(String s);
		protected abstract void parametrizedBadLimits(String s);
		protected abstract void parametrizedBadFormed(String s);
		/**
		 * Diamond_info passes the whole label here when neither operand order fits, and passes it
		 * to diamondUnsupportedOperator when no +, - or % is found.
		 */
		protected abstract void diamondInvalidExpression(String s);
		protected abstract void diamondWithSubstates(String s, String father);
		protected abstract void diamondOutsideParamState(String s);
		protected abstract void diamondImproperVar(String s, String father);
		protected abstract void diamondUnsupportedOperator(String s);
		protected abstract void diamondUnmatchedVariables(String s, String father);
		protected abstract void diamondBadTransState(String s);
		/**
		 * Core passes the connector's name when its type reads as unsupported.
		 */
		protected abstract void connectorUnsupported(String s);
		protected abstract void connectorLoop(String c, String s);
		protected abstract void connectorOutsideState(String s);
		protected abstract void connectorBadTransitions(String c, String father);
		protected abstract void connectorConditionTransitionWithoutCondition(String father);
		protected abstract void connectorConditionTransitionWithEvent(String father);
		protected abstract void connectorSelectionLabelTransition(String father);
		protected abstract void connectorBadFork(String father);
		protected abstract void connectorBadJoint(String father);
		protected abstract void ringWithManyTransitions(String s);
		protected abstract void ringWithInTransition(String s);
	}
