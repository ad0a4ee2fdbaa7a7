package com.apps.just4laughs.events

/**
 * One analytics event as ElasticEvents.sendEventListener receives it: the name that Firebase logs
 * it under (none: not sent to Firebase) and its fields as JSON text.
 */
class EventModel(var eventType: String?, var eventData: String)
