// Stand-in for Google Play services' Api: the Play services app cannot run here; only a marker
// type for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
