/*
 * Resolves names in a BPEL object model by walking each entity's parent chain upward. Variable and
 * partner-link lookups collect declarations from the enclosing scopes, innermost first. A process
 * counts as the outermost scope and a 2.0 scope as an inner one. Single-name lookups stop at the
 * nearest declaration. The other helpers filter the untyped children of extensible elements by
 * type, search a DOM node tree by signature, look up a namespace prefix up the chain, and read
 * yes/true literals as booleans. All methods are static and keep no state.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.bpel.IBPELDOMNode;
import com.lorvemex.core.bpel.IBPELEntity;
import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel.activity.IBPELInvoke;
import com.lorvemex.core.bpel.process.IBPELPartnerLink;
import com.lorvemex.core.bpel.process.IBPELPartnerLinks;
import com.lorvemex.core.bpel.process.IBPELProcess;
import com.lorvemex.core.bpel.process.IBPELScope;
import com.lorvemex.core.bpel.process.IBPELVariable;
import com.lorvemex.core.bpel.process.IBPELVariables;
import com.lorvemex.core.bpel2_0.activity.IBPELScope2_0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BPELModelUtils {

    /**
     * Returns the entity itself when it is a process; otherwise it returns the first process found
     * by climbing parents. The entity must have a process somewhere above it.
     */
    public static IBPELProcess getProcessDef(final IBPELEntity entityDef) {
        if (entityDef instanceof IBPELProcess) {
            return (IBPELProcess) entityDef;
        } else {
            return getProcessDef(entityDef.getParent());
        }
    }

    /**
     * Collects every enclosing scope, nearest first and ending at the outermost. The entity itself
     * is never included, even when it is a scope. A null entity, or one with no scope ancestors,
     * yields an empty list.
     */
    public static List<IBPELScope> getEnclosingScopes(final IBPELEntity entity) {
        final List<IBPELScope> enclosingScopes = new ArrayList<>();
        getEnclosingScopes(entity, enclosingScopes);
        return enclosingScopes;
    }

    /**
     * The test starts at the parent, so for a scope this returns the scope around it rather than
     * the scope itself. Returns null once the chain runs past the root, and for a null entity.
     */
    public static IBPELScope getEnclosingScope(final IBPELEntity entity) {
        if (entity != null) {
            if (entity.getParent() instanceof IBPELScope) {
                return (IBPELScope) entity.getParent();
            } else {
                return getEnclosingScope(entity.getParent());
            }
        }
        return null;
    }

    /**
     * Scopes come innermost first, so a partner link declared in an inner scope appears before an
     * outer one with the same name. Duplicates are kept, not merged. A process's container is read
     * directly, a 2.0 scope's container is skipped when absent, and any other scope kind adds
     * nothing.
     */
    public static List<IBPELPartnerLink> getVisiblePartnerLinks(final IBPELEntity entity) {
        final List<IBPELPartnerLink> result = new ArrayList<>();
        final List<IBPELScope> scopes = getEnclosingScopes(entity);
        for (final IBPELScope scope : scopes) {
            if (scope instanceof IBPELProcess) {
                result.addAll(((IBPELProcess) scope).getPartnerLinks().getPartnerLink());
            } else if (scope instanceof IBPELScope2_0) {
                final IBPELPartnerLinks partnerLinks = ((IBPELScope2_0) scope).getPartnerLinks();
                if (partnerLinks != null) {
                    result.addAll(partnerLinks.getPartnerLink());
                }
            }
        }
        return result;
    }

    /**
     * Does the same walk as getVisiblePartnerLinks but over variable declarations, so the nearest
     * scope's variables come first in the result.
     */
    public static List<IBPELVariable> getVisibleVariables(final IBPELEntity entity) {
        final List<IBPELVariable> result = new ArrayList<>();
        final List<IBPELScope> scopes = getEnclosingScopes(entity);
        for (final IBPELScope scope : scopes) {
            if (scope instanceof IBPELProcess) {
                result.addAll(((IBPELProcess) scope).getVariables().getVariable());
            } else if (scope instanceof IBPELScope2_0) {
                final IBPELVariables variables = ((IBPELScope2_0) scope).getVariables();
                if (variables != null) {
                    result.addAll(variables.getVariable());
                }
            }
        }
        return result;
    }

    /**
     * Unlike getEnclosingScopes, this checks the entity itself when it is a scope, then climbs one
     * parent per call. The first variable with an equal name in the nearest scope wins, so an
     * inner declaration hides an outer one. Unnamed variables are passed over. Returns null when
     * no scope up to the root declares the name.
     */
    public static IBPELVariable getVariable(final IBPELEntity entityDef, final String variableName) {
        if (entityDef instanceof IBPELScope) {
            if (((IBPELScope) entityDef).getVariables() != null) {
                for (final Iterator<IBPELVariable> iter = ((IBPELScope) entityDef).getVariables().getVariable()
                        .iterator(); iter.hasNext();) {
                    final IBPELVariable varDef = iter.next();
                    if ((varDef.getName() != null) && varDef.getName().equals(variableName)) {
                        return varDef;
                    }
                }
            }

            if (entityDef.getParent() != null) {
                return getVariable(entityDef.getParent(), variableName);
            } else {
                return null;
            }
        } else {
            // A non-scope entity has no declarations of its own, so the search moves straight to
            // its parent.
            if (entityDef.getParent() != null) {
                return getVariable(entityDef.getParent(), variableName);
            } else {
                return null;
            }
        }
    }

    /**
     * Scans this entity's prefix map, then each ancestor's, and returns the first prefix bound to
     * the URI. When several prefixes on one entity share the URI, the map's iteration order
     * decides which one is returned. Returns null after passing the root.
     */
    public static String getPrefixForUri(final IBPELEntity entity, final String uri) {
        if (entity != null) {
            for (final String prefix : entity.getPrefixMap().keySet()) {
                final String uriForPrefix = entity.getPrefixMap().get(prefix);
                if (uriForPrefix.equals(uri)) {
                    return prefix;
                }
            }
            return getPrefixForUri(entity.getParent(), uri);
        } else {
            return null;
        }
    }

    /**
     * Checks the entity's own partner links when it is a process or a 2.0 scope. It climbs to the
     * parent only if nothing matched at this level.
     */
    public static IBPELPartnerLink getPartnerLink(final IBPELEntity entityDef, final String partnerLinkName) {
        IBPELPartnerLink result = null;

        if (entityDef instanceof IBPELProcess) {
            for (final Iterator<IBPELPartnerLink> iter = ((IBPELProcess) entityDef).getPartnerLinks().getPartnerLink()
                    .iterator(); iter.hasNext();) {
                final IBPELPartnerLink partnerLink = iter.next();
                // The loop does not stop at a match, so if two links share a name the later one is
                // returned.
                if (partnerLink.getName().equals(partnerLinkName)) {
                    result = partnerLink;
                }
            }
        } else if (entityDef instanceof IBPELScope2_0) {
            if (((IBPELScope2_0) entityDef).getPartnerLinks() != null) {
                for (final IBPELPartnerLink pLink : ((IBPELScope2_0) entityDef).getPartnerLinks().getPartnerLink()) {
                    if (pLink.getName().equals(partnerLinkName)) {
                        result = pLink;
                    }
                }
            }
        }

        if ((result == null) && (entityDef.getParent() != null)) {
            return getPartnerLink(entityDef.getParent(), partnerLinkName);
        }

        return result;
    }

    /**
     * Returns the first child, in list order, that is an activity, skipping other extension
     * content. Returns null when there is none.
     */
    public static IBPELActivity getFirstBPELActivity(final IBPELExtensibleElements extensibleElements) {
        // Iterate through extensible element...
        for (final Object obj : extensibleElements.getAny()) {
            if (obj instanceof IBPELActivity) {
                return (IBPELActivity) obj;
            }
        }
        return null;
    }

    /**
     * Keeps the children whose runtime class is the given type or a subtype, in their original
     * order. For example, asking for IBPELActivity returns every activity child. A null container
     * or a null child list gives an empty list rather than null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getValue(final IBPELExtensibleElements extensibleElements, final Class<T> type) {
        final List<T> result = new ArrayList<>();

        if ((extensibleElements != null) && (extensibleElements.getAny() != null)) {
            for (final Object obj : extensibleElements.getAny()) {
                if (type.isAssignableFrom(obj.getClass())) {
                    result.add((T) obj);
                }
            }
        }
        return result;
    }

    /**
     * Looks only below the node, never at the node itself. All direct children are tested before
     * any grandchild, so a matching child B wins over a matching grandchild under an earlier child
     * A. After that, each child's subtree is searched fully, in order, and the first hit is
     * returned. Returns null when the tree has no match.
     */
    public static IBPELDOMNode getChildBySignature(final IBPELDOMNode node, final String signature) {
        IBPELDOMNode foundNode = null;
        // First search the children
        final Iterator<IBPELDOMNode> childIterator = node.getChildren().iterator();
        while (childIterator.hasNext() && (foundNode == null)) {
            final IBPELDOMNode childNode = childIterator.next();

            if (childNode.getSignature().equals(signature)) {
                return childNode;
            }
        }

        // If no match still then go through the matches trying to match
        // children of the children
        final Iterator<IBPELDOMNode> childrenIte = node.getChildren().iterator();

        while (childrenIte.hasNext() && (foundNode == null)) {
            foundNode = getChildBySignature(childrenIte.next(), signature);
        }

        return foundNode;
    }

    /**
     * The comparison ignores case: "YES" and "True" give true, while "1", "no" and null give
     * false.
     */
    public static boolean convertToBoolean(final String literal) {
        boolean joinCondition = false;
        if ("yes".equalsIgnoreCase(literal) || "true".equalsIgnoreCase(literal)) {
            joinCondition = true;
        }
        return joinCondition;
    }

    /**
     * Searches only the process's own partner links, not those of inner scopes. It stops at the
     * first link whose name equals the invoke's partner link reference. Returns null when either
     * argument is null or nothing matches.
     */
    public static IBPELPartnerLink getPartnerLinkDefinition(final IBPELProcess processDef,
            final IBPELInvoke invokeDef) {
        if ((processDef == null) || (invokeDef == null)) {
            return null;
        }
        IBPELPartnerLink result = null;
        final Iterator<IBPELPartnerLink> partnerLinkIterator = processDef.getPartnerLinks().getPartnerLink()
                .iterator();
        while (partnerLinkIterator.hasNext()) {
            final IBPELPartnerLink partnerLink = partnerLinkIterator.next();
            if (partnerLink.getName().equals(invokeDef.getPartnerLink())) {
                result = partnerLink;
                break;
            }
        }
        return result;
    }

    /**
     * Adds the nearest scope, then repeats from that scope, so the list fills from innermost to
     * outermost. The recursion ends when getEnclosingScope returns null.
     */
    private static void getEnclosingScopes(final IBPELEntity entity, final List<IBPELScope> scopes) {
        final IBPELScope encScope = getEnclosingScope(entity);
        if (encScope != null) {
            scopes.add(encScope);
            getEnclosingScopes(encScope, scopes);
        }
    }
}
