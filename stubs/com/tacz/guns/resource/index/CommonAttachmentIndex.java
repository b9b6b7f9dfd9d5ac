// Stand-in for TaCZ's CommonAttachmentIndex (not served by any registry): an attachment of the pack and its type.
package com.tacz.guns.resource.index;

public record CommonAttachmentIndex(String type) {}
