/*
 * A mutable list, empty at first, that callers append definitions to; duplicates are kept.
 */
package scopes;

import java.util.ArrayList;
import java.util.List;

import tb.BeanDefinition;

/**
 * The definitions declared for one scope, in the order they were declared.
 */
public class ModuleState {
    public final List<BeanDefinition> definitions = new ArrayList<>();
}
