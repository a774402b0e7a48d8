/*
 * Subclasses supply their whole set of states through buildStates. Each State pairs a fixed name
 * with an int code and prints as name(code).
 */
package com.talrazo.maptoollib.state;

/**
 * 状态图：子类给出全部状态（名称与编码）
 */
public abstract class StateGraph {

    public abstract State[] buildStates();

    public static class State {
        public final String name;
        public final int code;

        public State(String name, int code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public String toString() {
            return name + "(" + code + ")";
        }
    }
}
