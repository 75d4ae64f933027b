// Target communication with the host: calls of main.c and the ESI configuration
#ifndef TARGET_COMM_INTERFACE_H_
#define TARGET_COMM_INTERFACE_H_

#include "TARGET_COMM_ByteQueue.h"
#include "TARGET_COMM_Protocol.h"

void TARGET_COMM_init(void);
void TARGET_COMM_checkForReceivedPacket(void);
void TARGET_COMM_sendSensorData(void);
void TARGET_COMM_sendDebugData(void);
void TARGET_COMM_sendTSMData(void);
void TARGET_COMM_sendDACData(void);
void TARGET_COMM_sendRecalStartCmd(void);
void TARGET_COMM_sendRecalValues(void);

#endif /* TARGET_COMM_INTERFACE_H_ */
