/*
 * A linear equation whose defined variable equals the constant plus the sum of coefficient times
 * variable stored in variables, as toString prints it. The builder methods write coefficients for
 * particular relations and return this for chaining, and pivot then makes a chosen variable the
 * defined one. substituteVariable and substituteRow fold a known value or another row into this
 * one, and can mark the row resolved and set system.hasSimpleDefinition when its terms run out.
 * Coefficients live in a RowVariables, which is an ArrayRowVariables when the row is built with a
 * Cache.
 */
package solver.system;

import java.util.ArrayList;

public class LinearRow implements LinearSystem.Row {
    /**
     * The defined variable, or null for a row with none; toString then shows "0" on the left.
     */
    public SolverVariable variable;
    public float constant;
    public ArrayList<SolverVariable> terms;
    /**
     * Set by substitution when the terms run out; clear leaves it as it is.
     */
    public boolean resolved;
    /**
     * Assigned only by the Cache constructor; the no-argument constructor leaves it null.
     */
    public RowVariables variables;

    @Override
    public String toString() {
        // With variable x, constant 5 and terms y:-1 and z:2, this prints "x = 5.0 - y + 2.0 z". A
        // coefficient of 1 drops the number, and a row with no constant and no terms prints "x =
        // 0.0".
        String ans = variable == null ? "0" : (variable + "");
        ans = ans + " = ";
        boolean r = false;
        if (constant != 0) {
            ans = ans + constant;
            r = true;
        }

        int count = variables.getSize();
        for (int idx = 0; idx < count; ++idx) {
            SolverVariable variable = variables.getVariableAt(idx);
            if (variable == null) continue;

            float value = variables.getValueAt(idx);
            if (value != 0) {
                String varString = variable.toString();
                // The first printed item gets no joining sign, only "- " when it is negative.
                if (!(r)) {
                    if (value < 0) {
                        ans += "- ";
                        value *= -1;
                    }
                } else if (value > 0) {
                    ans += " + ";
                } else {
                    ans += " - ";
                    value *= -1;
                }

                if (value == 1) {
                    ans += varString;
                } else {
                    ans += value + " " + varString;
                }

                r = true;
            }
        }

        if (!r) {
            ans += "0.0";
        }
        return ans;
    }

    public LinearRow() {
        this.variable = null;
        this.constant = 0;
        this.terms = new ArrayList<>();
        this.resolved = false;
    }

    @Override
    public void addError(SolverVariable var) {
        float value = 1.0F;
        // Weight by strength: 1 gives 1, and each step up to 5 is 1000 times more, e.g. 3 gives 1e6;
        // other values keep 1. put overwrites any existing coefficient.
        int priority = var.strength;
        switch (priority) {
            case 1:
                value = 1.0F;
                break;
            case 2:
                value = 1000.0F;
                break;
            case 3:
                value = 1000 * 1000.0F;
                break;
            case 4:
                value = 1000 * 1000.0F * 1000;
                break;
            case 5:
                value = 1000 * 1000.0F * 1000 * 1000;
                break;
            default:
        }

        variables.put(var, value);
    }

    public LinearRow(Cache c) {
        this.variable = null;
        this.constant = 0;
        this.terms = new ArrayList<>();
        this.resolved = false;
        variables = new ArrayRowVariables(this, c);
    }

    @Override
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid_null) {
        return findBestCandidate(avoid_null, null);
    }

    public LinearRow addErrorTerms(LinearSystem system, int strength) {
        // Adds "ep" at +1 and "em" at -1, both made by system.createErrorVariable with the given strength.
        variables.put(system.createErrorVariable(strength, "ep"), 1.0F);
        variables.put(system.createErrorVariable(strength, "em"), -1.0F);
        return this;
    }

    @Override
    public void clear() {
        variables.clear();
        variable = null;
        constant = 0;
    }

    /**
     * Writes -a + b + value·c - value·d. put overwrites, so a variable passed twice keeps its last
     * coefficient.
     */
    public LinearRow addFourTerms(SolverVariable a, SolverVariable b, SolverVariable c, SolverVariable d, float value) {
        variables.put(a, -1);
        variables.put(b, 1);
        variables.put(c, value);
        variables.put(d, -value);
        return this;
    }

    /**
     * Writes |value| as the constant with strength:-1, a:+1 and b:+1; all three signs flip when
     * value is negative. For example, value -4 gives constant 4 with strength:+1, a:-1 and b:-1. A
     * value of 0 leaves the constant unchanged.
     */
    public LinearRow createRowLessOrEquals(SolverVariable strength, SolverVariable a, SolverVariable b, int value) {
        boolean n = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                n = true;
            }
            constant = value;
        }

        if (!(n)) {
            variables.put(strength, -1);
            variables.put(a, 1);
            variables.put(b, 1);
        } else {
            variables.put(strength, 1);
            variables.put(a, -1);
            variables.put(b, -1);
        }
        return this;
    }

    /**
     * Follows the same scheme as createRowLessOrEquals, but b takes the opposite sign of a:
     * strength:-1, a:+1 and b:-1 for a non-negative value.
     */
    public LinearRow createRowGreaterOrEquals(SolverVariable strength, SolverVariable a, SolverVariable b, int value_scalar) {
        boolean n = false;
        if (value_scalar != 0) {
            if (value_scalar < 0) {
                value_scalar *= -1;
                n = true;
            }
            constant = value_scalar;
        }

        if (!(n)) {
            variables.put(strength, -1);
            variables.put(a, 1);
            variables.put(b, -1);
        } else {
            variables.put(strength, 1);
            variables.put(a, -1);
            variables.put(b, 1);
        }
        return this;
    }

    public LinearRow createRowMidpoint(SolverVariable start, SolverVariable end, SolverVariable mid, SolverVariable controlPoint, float x) {
        variables.put(mid, 0.5F);
        variables.put(controlPoint, 0.5F);
        variables.put(start, -0.5F);
        variables.put(end, -0.5F);
        constant = -x;
        return this;
    }

    /**
     * True when usageInRowCount, which ArrayRowVariables raises on insert and lowers on removal,
     * is 0 or 1.
     */
    public final boolean isSimpleVariable(SolverVariable variable) {
        return variable.usageInRowCount <= 1;
    }

    // Picks the variable with the most negative coefficient among types 3 and 4
    public final SolverVariable findBestCandidate(boolean[] avoid, SolverVariable exclude) {
        SolverVariable candidate = null;
        int count = variables.getSize();
        // lowestValue starts at 0, so only strictly negative coefficients compete, and on a tie
        // the earlier entry in list order wins.
        float lowestValue = 0;
        for (int index = 0; index < count; ++index) {
            float value = variables.getValueAt(index);
            if (value < 0) {
                SolverVariable variable = variables.getVariableAt(index);
                // avoid is indexed by variable id, and null avoids nothing; exclude is skipped too,
                // and null is returned when no negative coefficient qualifies.
                if (avoid != null && avoid[variable.id] || variable == exclude) {
                    continue;
                }

                if (variable.type != 3 && variable.type != 4) {
                    continue;
                }

                if (value < lowestValue) {
                    lowestValue = value;
                    candidate = variable;
                }
            }

        }
        return candidate;
    }

    @Override
    public boolean isEmpty() {
        return variable == null && constant == 0 && variables.getSize() == 0;
    }

    /**
     * Solves the row for pivot. The old defined variable moves into the terms at -1 and loses its
     * definitionId, then everything is divided by minus pivot's coefficient. For x = 4 + 2p, the
     * terms become 2p - x, amount is -2, and the row becomes p = -2 + 0.5x. An amount of exactly 1
     * skips the division.
     */
    public void pivot(SolverVariable pivot) {
        if (variable != null) {
            variables.put(variable, -1);
            variable.definitionId = -1;
            variable = null;
        }
        float amount = variables.remove(pivot, true) * -1;
        variable = pivot;
        if (amount == 1) {
            return;
        }
        constant = constant / amount;
        variables.divideAll(amount);
    }

    public void substituteVariable(LinearSystem system, SolverVariable definedVariable, boolean removeFromRow) {
        // Only variables with isFinalValue set are folded in; otherwise the row is left unchanged.
        if (!(definedVariable.isFinalValue)) {
            return;
        }
        float definedValue = variables.getVariableValue(definedVariable);
        // For example, a coefficient of 3 and a definedVariable.computedValue of 2 add 6 to the constant.
        constant += definedValue * definedVariable.computedValue;
        variables.remove(definedVariable, removeFromRow);
        if (removeFromRow) {
            definedVariable.removeFromRow(this);
        }
        // Once no terms remain, the row is marked resolved and system.hasSimpleDefinition is set.
        if (variables.getSize() == 0) {
            resolved = true;
            system.hasSimpleDefinition = true;
        }
    }

    /**
     * Replaces row.variable here by row's definition through RowVariables.add, then adds the
     * returned coefficient times row.constant. With 2x here and a row x = 3 + y, the constant
     * gains 6 and y gains 2.
     */
    public void substituteRow(LinearSystem system, LinearRow row, boolean removeFromRow) {
        float v = variables.add(row, removeFromRow);
        constant += v * row.constant;
        if (removeFromRow) {
            row.variable.removeFromRow(this);
        }
        // Unlike substituteVariable, resolution here also needs a defined variable.
        if (variable != null && variables.getSize() == 0) {
            resolved = true;
            system.hasSimpleDefinition = true;
        }
    }

    /**
     * Storage contract for a row's coefficients; ArrayRowVariables implements it over linked
     * parallel arrays.
     */
    public interface RowVariables {
        void clear();

        float remove(SolverVariable variable, boolean removeFromRow);

        void add(SolverVariable variable, float value, boolean removeFromRow);

        float add(LinearRow sourceRow, boolean removeFromRow);

        void put(SolverVariable variable, float value);

        boolean contains(SolverVariable variable);

        float getVariableValue(SolverVariable variable);

        SolverVariable getVariableAt(int index);

        int getSize();

        float getValueAt(int index);

        void divideAll(float value);

        void invert();
    }
}
