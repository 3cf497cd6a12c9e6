package com.telreno.http;

/**
 * Maps each {@link HttpMethod} constant to the case index used when switching on it.
 */
public final class MethodSwitchMap {
    /**
     * Indexed by ordinal at class init, so reordering the enum keeps the map valid.
     */
    public static final int[] $SwitchMap$com$wxx$http$Method = new int[HttpMethod.values().length];

    static {
        $SwitchMap$com$wxx$http$Method[HttpMethod.GET.ordinal()] = 1;
        $SwitchMap$com$wxx$http$Method[HttpMethod.POST.ordinal()] = 2;
        $SwitchMap$com$wxx$http$Method[HttpMethod.PUT.ordinal()] = 3;
        // Case indexes start at 1, so a constant left unmapped keeps 0 and falls through to the
        // default branch.
        $SwitchMap$com$wxx$http$Method[HttpMethod.DELETE.ordinal()] = 4;
    }
}
