package com.telreno.http;

/**
 * Maps each {@link HttpMethod} constant to the case index used when switching on it.
 */
public final class MethodSwitchMap {
    /**
     * Indexed by ordinal at class init, so reordering the enum keeps the map valid.
     */
    public static final int[] HTTP_METHOD = new int[HttpMethod.values().length];

    static {
        HTTP_METHOD[HttpMethod.GET.ordinal()] = 1;
        HTTP_METHOD[HttpMethod.POST.ordinal()] = 2;
        HTTP_METHOD[HttpMethod.PUT.ordinal()] = 3;
        // Case indexes start at 1, so a constant left unmapped keeps 0 and falls through to the
        // default branch.
        HTTP_METHOD[HttpMethod.DELETE.ordinal()] = 4;
    }
}
