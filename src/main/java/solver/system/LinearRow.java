package solver.system;

import java.util.ArrayList;

/**
 * A row reads variable = constant + sum of coefficient·term, as toString prints it; a null
 * variable prints as 0.
 */
public class LinearRow implements c_2.a_2 {
    public h_2 variable;
    public float constant;
    public ArrayList<h_2> terms;
    public boolean resolved;
    public RowVariables variables;

    @Override
    public String toString() {
        String ans = variable == null ? "0" : (variable + "");
        ans = ans + " = ";
        boolean r = false;
        if (constant != 0) {
            ans = ans + constant;
            r = true;
        }

        int count = variables.getSize();
        for (int idx = 0; idx < count; ++idx) {
            h_2 variable = variables.getVariableAt(idx);
            if (variable == null) continue;

            float value = variables.getValueAt(idx);
            if (value != 0) {
                String varString = variable.toString();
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
    public void b(h_2 var) {
        float value = 1.0F;
        // Weight by var.h: 1 gives 1, and each step up to 5 is 1000 times more, e.g. 3 gives 1e6;
        // other values keep 1. put overwrites any existing coefficient.
        int priority = var.h;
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

    public LinearRow(l.c_2 c) {
        this.variable = null;
        this.constant = 0;
        this.terms = new ArrayList<>();
        this.resolved = false;
        variables = new ArrayRowVariables(this, c);
    }

    @Override
    public h_2 a(c_2 system, boolean[] avoid_null) {
        // The system argument is unused; only variables flagged in avoid_null are excluded.
        return findBestCandidate(avoid_null, null);
    }

    public LinearRow addErrorTerms(c_2 system, int strength) {
        // Adds "ep" at +1 and "em" at -1, both taken from system.k with the given strength.
        variables.put(system.k(strength, "ep"), 1.0F);
        variables.put(system.k(strength, "em"), -1.0F);
        return this;
    }

    @Override
    public void clear() {
        variables.clear();
        variable = null;
        constant = 0;
    }

    public LinearRow addFourTerms(h_2 a, h_2 b, h_2 c, h_2 d, float value) {
        // Builds -a + b + value·c - value·d.
        variables.put(a, -1);
        variables.put(b, 1);
        variables.put(c, value);
        variables.put(d, -value);
        return this;
    }

    public LinearRow createRowLessOrEquals(h_2 strength, h_2 a, h_2 b, int value) {
        // A negative value is stored as its magnitude with all three signs flipped, e.g. -5 gives
        // constant 5 and +strength - a - b; 0 leaves the constant unchanged.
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

    public LinearRow createRowGreaterOrEquals(h_2 strength, h_2 a, h_2 b, int value_scalar) {
        // Same sign handling as createRowLessOrEquals, but here b takes the opposite sign to a.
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

    public LinearRow createRowMidpoint(h_2 start, h_2 end, h_2 mid, h_2 controlPoint, float x) {
        variables.put(mid, 0.5F);
        variables.put(controlPoint, 0.5F);
        variables.put(start, -0.5F);
        variables.put(end, -0.5F);
        constant = -x;
        return this;
    }

    public final boolean isSimpleVariable(h_2 variable) {
        return variable.p <= 1;
    }

    // Picks the variable with the most negative coefficient among types 3 and 4
    public final h_2 findBestCandidate(boolean[] avoid, h_2 t) {
        h_2 am;
        int count = variables.getSize();

        am = null;
        float output = 0;
        for (int index = 0; index < count; ++index) {
            float s = variables.getValueAt(index);
            if (s < 0) {
                h_2 abs = variables.getVariableAt(index);
                // avoid is indexed by variable id, and null avoids nothing; t is skipped too, and
                // null is returned when no negative coefficient qualifies.
                var check = !(avoid == null || !avoid[abs.f]);
                if (check || abs == t) {
                    continue;
                }

                var type = abs.m;
                if (!(type == 3) && !(type == 4)) {
                    continue;
                }

                if (s < output) {
                    output = s;
                    am = abs;
                }
            }

        }
        return am;
    }

    @Override
    public boolean isEmpty() {
        boolean com = variable == null && constant == 0 && variables.getSize() == 0;
        return com;
    }

    public void pivot(h_2 pivot) {
        // The old variable moves into the terms at -1 before the pivot's coefficient is divided
        // out. For example, 0 = 4 + 2x - y pivoted on x gives amount -2 and x = -2 + 0.5y. The
        // pivot must be present with a nonzero coefficient.
        if (variable != null) {
            variables.put(variable, -1);
            variable.g = -1;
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

    public void substituteVariable(c_2 system, h_2 definedVariable, boolean removeFromRow) {
        if (!(definedVariable.j)) {
            return;
        }
        float definedValue = variables.getVariableValue(definedVariable);
        // For example, a coefficient of 3 and a definedVariable.i of 2 add 6 to the constant.
        constant += definedValue * definedVariable.i;
        variables.remove(definedVariable, removeFromRow);
        if (removeFromRow) {
            definedVariable.b(this);
        }
        // Once no terms remain, the row is marked resolved and system.a is set.
        if (variables.getSize() == 0) {
            resolved = true;
            system.a = true;
        }
    }

    public void substituteRow(c_2 system, LinearRow row, boolean removeFromRow) {
        float v = variables.add(row, removeFromRow);
        constant += v * row.constant;
        if (removeFromRow) {
            row.variable.b(this);
        }
        // Unlike substituteVariable, a row without a variable is never marked resolved here.
        if (variable != null && variables.getSize() == 0) {
            resolved = true;
            system.a = true;
        }
    }

    public interface RowVariables {
        void clear();

        float remove(h_2 variable, boolean removeFromRow);

        void add(h_2 variable, float value, boolean removeFromRow);

        float add(LinearRow sourceRow, boolean removeFromRow);

        void put(h_2 variable, float value);

        boolean contains(h_2 variable);

        float getVariableValue(h_2 variable);

        h_2 getVariableAt(int index);

        int getSize();

        float getValueAt(int index);

        void divideAll(float value);

        void invert();
    }
}
