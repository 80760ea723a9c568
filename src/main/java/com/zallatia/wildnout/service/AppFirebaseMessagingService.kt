/*
 * Subclasses the Firebase messaging service without overriding anything, so its default behavior
 * applies.
 */
package com.zallatia.wildnout.service

import com.google.firebase.messaging.FirebaseMessagingService

class AppFirebaseMessagingService : FirebaseMessagingService()
