/*
 * Mix-in that tags the two IUserPrincipal fields, userPrincipal and userAuthPrincipal, with
 * PolymorphicTypeResolver.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.lorvemex.core.signOn.IUserPrincipal;

public class BaseServiceEndpointReferenceMixIn
{
    @PolymorphicTypeResolver
    private IUserPrincipal userPrincipal = null;

    @PolymorphicTypeResolver
    private IUserPrincipal userAuthPrincipal = null;
}
