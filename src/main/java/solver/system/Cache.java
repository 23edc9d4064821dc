/*
 * Starts with room for 32 variables; LinearSystem doubles the array when an id reaches its length.
 */
package solver.system;

/**
 * The constraint solver's cache as LinearRow and ArrayRowVariables use it: indexedVariables holds
 * each variable at the index of its id.
 */
public class Cache {
    public SolverVariable[] indexedVariables = new SolverVariable[32];
}
