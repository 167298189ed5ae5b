/*
 * Parses a diamond state's label into a constant, a variable, or a one-operator expression of one
 * constant and one variable. It keeps the parts, the kind found, and whether the constant came
 * first, so that getExpression can print the label back; problems are reported through err.
 */
package ar.edu.veltarix.fceia.bottallo;

public class Diamond_info
{
    private String variable;
    private String operator;
    private int constant = 0;
    private String activeInfo;
    private int type;
    private boolean constantFirst = false;
    /**
     * Static, so each new Diamond_info replaces the reporter for all instances.
     */
    private static Error err;

    public static final int A_VARIABLE = 0;
    public static final int A_CONSTANT = 1;
    public static final int A_EXPRESSION = 2;

    public Diamond_info()
    {
        err = new Error();
    }

    public String getVariable()
    {
        return variable;
    }

    public String getOperator()
    {
        return operator;
    }

    public int getConstant()
    {
        return constant;
    }

    public void setExpression(String exp)
    {
        variable = null;
        operator = null;
        constant = 0;

        // Checks run from narrowest to widest: digits only give a constant and word characters
        // only give a variable; anything else must contain an operator.
        if(exp.matches("\\d*"))
        {
            constant = Utils.string2int(exp);
            type = A_CONSTANT;
            return;
        }

        if(exp.matches("\\w*"))
        {
            variable = exp;
            type = A_VARIABLE;
            return;
        }

        int op = 0;
        // + is searched first, then -, then %, so in i-3+j the + is chosen even though the - comes
        // earlier.
        if((op = exp.indexOf("+"))==-1 && (op = exp.indexOf("-"))==-1 && (op = exp.indexOf("%"))==-1)
        {
            err.diamondUnsupportedOperator(exp);
            return;
        }
        operator = exp.substring(op,op+1);

        String left = Utils.removeSpaces(exp.substring(0,op));
        String right = Utils.removeSpaces(exp.substring(op+1,exp.length()));

        type = A_EXPRESSION;

        // For i + 2 the operator is at index 2, left is i and right is 2, giving variable i and
        // constant 2; for 3-i the constant comes first and constantFirst is set.
        if(left.matches("\\d*") && right.matches("\\w*"))
        {
            constant = Utils.string2int(left);
            variable = right;
            constantFirst = true;
            return;
        }
        else if(left.matches("\\w*") && right.matches("\\d*"))
        {
            constant = Utils.string2int(right);
            variable = left;
            return;
        }
        else
            err.diamondInvalidExpression(exp);
    }

    public String getExpression()
    {
        // The operands keep their order, so "3-i" gives "3 - i" and "i-3" gives "i - 3".
        if(constantFirst)
            return constant + " " + operator + " " + variable;
        return variable + " " + operator + " " + constant;
    }

    public int getType()
    {
        return type;
    }
}
