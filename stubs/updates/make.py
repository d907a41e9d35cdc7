#!/usr/bin/env python3
# Makes the stand-in firmware files the descriptors here name (run in this folder; the results are committed):
# Nordic DFU packages (manifest.json, application .bin and init packet .dat) and AT32 images for the left and right
# C2402. Each image starts with a Cortex-M vector table; the stand-in devices take the version the image carries
# from its first reserved word (offset 0x1C). The stand-in bootloader reads the image's size from the first four
# bytes of the init packet (little-endian).
import random, struct, zipfile

def image(seed, version, size):
    data = bytearray(random.Random(seed).randbytes(size))
    data[0:0x20] = struct.pack('<8I', 0x20008000, 0x08004101, 0x08004189, 0x0800418B, 0, 0, 0, version)
    return data

def dfu(path, name, version):
    app = image(name, version, 1024)
    init = struct.pack('<I', len(app)) + random.Random(name + '.dat').randbytes(60)
    with zipfile.ZipFile(path, 'w') as z:
        for entry, data in (('manifest.json', '{"manifest":{"application":{"bin_file":"%s.bin","dat_file":"%s.dat"}}}'
                             % (name, name)), (name + '.bin', app), (name + '.dat', init)):
            z.writestr(zipfile.ZipInfo(entry, (2025, 4, 2, 0, 0, 0)), data)

def at32(path, version):
    open(path, 'wb').write(image(path, version, 5000))

dfu('updates.example/CiroLight/C1/C2145_V4.zip', 'C2145_V4', 4)
dfu('firmware.example/lights/C2419/C2419_V7.zip', 'C2419_V7', 7)
at32('firmware.example/lights/C2419/C2402_V4L.bin', 4)
at32('firmware.example/lights/C2419/C2402_V4R.bin', 4)
