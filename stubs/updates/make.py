#!/usr/bin/env python3
# Makes the stand-in firmware files the descriptors here name (run in this folder; the results are committed):
# Nordic DFU packages (manifest.json, application .bin and init packet .dat) and AT32 images for the left and right
# C2402. An AT32 image starts with a Cortex-M vector table; the stand-in controller takes the version the image
# carries from its first reserved word (offset 0x1C).
import random, struct, zipfile

def dfu(path, name):
    r = random.Random(name)
    with zipfile.ZipFile(path, 'w') as z:
        for entry, data in (('manifest.json', '{"manifest":{"application":{"bin_file":"%s.bin","dat_file":"%s.dat"}}}'
                             % (name, name)), (name + '.bin', r.randbytes(1024)), (name + '.dat', r.randbytes(64))):
            z.writestr(zipfile.ZipInfo(entry, (2025, 4, 2, 0, 0, 0)), data)

def at32(path, version, size=5000):
    image = bytearray(random.Random(path).randbytes(size))
    image[0:0x20] = struct.pack('<8I', 0x20008000, 0x08004101, 0x08004189, 0x0800418B, 0, 0, 0, version)
    open(path, 'wb').write(image)

dfu('updates.example/CiroLight/C1/C2145_V4.zip', 'C2145_V4')
dfu('firmware.example/lights/C2419/C2419_V7.zip', 'C2419_V7')
at32('firmware.example/lights/C2419/C2402_V4L.bin', 4)
at32('firmware.example/lights/C2419/C2402_V4R.bin', 4)
