// Stand-in for TaCZ's AttachmentType (not served by any registry): the attachment slots of a gun.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType { SCOPE, MUZZLE, STOCK, GRIP, LASER, EXTENDED_MAG }
