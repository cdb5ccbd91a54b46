/*
 * Mix-in that tags the three IUserPrincipal fields, authenticationPrincipal, userPrincipal and
 * userAuthPrincipal, with PolymorphicTypeResolver.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.json.serializer.typed.PolymorphicTypeResolver;
import com.lorvemex.core.signOn.IUserPrincipal;

public class HttpServiceEndpointReferenceMixIn
{
    @PolymorphicTypeResolver
    private IUserPrincipal authenticationPrincipal;

    @PolymorphicTypeResolver
    private IUserPrincipal userPrincipal = null;

    @PolymorphicTypeResolver
    private IUserPrincipal userAuthPrincipal = null;
}
