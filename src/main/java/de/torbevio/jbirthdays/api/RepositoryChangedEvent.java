package de.torbevio.jbirthdays.api;

/**
 * Published on the event bus when the file of the repository has changed.
 *
 */
public class RepositoryChangedEvent {
}
