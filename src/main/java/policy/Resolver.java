/*
 * Turns a non-null Request into a ResolvedItem; the annotation lets implementations return null.
 */
package policy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import request.Request;
import result.ResolvedItem;

public interface Resolver {

    @Nullable
    ResolvedItem resolve(@NotNull Request request);
}
