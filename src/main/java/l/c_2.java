package l;

import solver.system.h_2;

/**
 * The constraint solver's cache as LinearRow and ArrayRowVariables use it: d holds each variable
 * at the index of its id.
 */
public class c_2 {
    public h_2[] d = new h_2[32];
}
